/*
 * Binds call-recording records to list rows and keeps the seek bar of the one selected row in step
 * with a MediaPlayer. Each bind fills the row's text and visibility from its record, resetting
 * views first because rows are reused. The owner passes in the player through updateSeekBar, marks
 * a row with setSelectedPosition, then refreshes the list. Binding that row while its record is
 * playing starts a Timer that reads the player every 10 ms on a background thread and posts the
 * values to handler, which writes them into the shared seekbar field. Taps, long presses and the
 * two row buttons are reported through ItemClickCallback with the bound position.
 */
package com.android.xianfengvaavioce.list;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.xianfengvaavioce.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CustomerDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<DumpOutListEntity.DataEntity.RecordListEntity> entities = new ArrayList<>();
    /**
     * Index of the row that owns playback, or NO_POSITION when there is none. While it is
     * NO_POSITION, binding leaves the timer alone and every row shows the stopped icon.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Set by updateSeekBar and read from the timer thread. While it is null, each tick reports 0
     * for both values.
     */
    private MediaPlayer mediaPlayer;
    ItemClickCallback itemclickcallback;
    /**
     * Seek bar of the selected row, assigned at bind time for a playing or paused record. handler
     * writes into it, so progress goes to the row most recently bound in either of those states.
     */
    private SeekBar seekbar;
    /**
     * The single progress timer. It is created only while this field is null, and it is cancelled
     * and cleared both by setSelectedPosition and by binding the selected row.
     */
    private Timer timer;
    /**
     * Created on the thread that builds the adapter, so handleMessage runs there and not on the
     * Timer thread. Each message carries the MediaPlayer duration and position in milliseconds.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            int duration = bundle.getInt("duration");
            int currentPosition = bundle.getInt("currentPosition");
            // The max is reset on every tick, so the bar rescales whenever the reported duration
            // changes. With no player, both max and progress are 0.
            seekbar.setMax(duration);
            seekbar.setProgress(currentPosition);

        }
    };


    public CustomerDetailAdapter(Context context, List<DumpOutListEntity.DataEntity.RecordListEntity> entities) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The given list is kept as the backing list itself, so changes the caller makes show up
        // after it notifies the adapter.
        this.entities = entities;
    }

    /**
     * Stores the index and stops the progress timer. The caller must refresh the list for it to
     * show, and binding the selected row starts a new timer if it plays.
     */
    public void setSelectedPosition(int selectedPosition) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent, so the root's layout params from the XML are applied.
        View view = inflater.inflate(R.layout.item_clear_bucket3, parent, false);
        return new CountListViewHold(view);
    }

    public void updateSeekBar(MediaPlayer mediaPlayer) {
        // Only stores the player for the timer to read. Nothing is redrawn and no timer starts
        // until the selected row is bound while playing.
        this.mediaPlayer = mediaPlayer;
    }

    /***************
     * 从MediaPlayer对象中的getDuration()方法获取播放时长，
     * 方法getCurrentPosition()方法获取当前播放位置，
     * 就可以使用SeekBar组件的setMax(int max)方法和setProgress(int progress)方法来分别设置音频的总长度和播放的位置。
     *************************/
    private void startSeekBarTimer(int type) {
        // A new timer is scheduled only while the field is null. This is why binding the selected
        // row cancels and clears the old one first.
        if (timer == null) {
            timer = new Timer();
            // The first tick runs after 5 ms, then one every 10 ms until the timer is cancelled.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    int duration = 0, currentPosition = 0;
                    // Only type 1 reads the player; any other value sends zeros. If either call
                    // throws, including when no player has been stored, both values go out as 0,
                    // because currentPosition is assigned only after both reads succeed.
                    if (type == 1) {
                        try {
                            duration = mediaPlayer.getDuration();
                            currentPosition = mediaPlayer.getCurrentPosition();
                        } catch (Exception e) {
                            duration = 0;
                        }

                    }

                    // The values are handed to handler because Android views may only be changed
                    // on the thread that owns them, not on the Timer's own thread.
                    Message m = handler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putInt("duration", duration);
                    b.putInt("currentPosition", currentPosition);
                    m.setData(b);
                    handler.sendMessage(m);
                }
            }, 5, 10);
        }


    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final CountListViewHold hold = (CountListViewHold) holder;
        DumpOutListEntity.DataEntity.RecordListEntity recordListEntity = entities.get(position);
        hold.tv_create_time.setText(recordListEntity.getCall_date1() + "");//通话时间
        // Type "60" rows show a fixed label in place of a number. Other rows show the number plus
        // getName, falling back to getTel_name, and the name view stays hidden when both are
        // empty.
        if (recordListEntity.getType().equals("60")) {
            hold.call_phone.setText("现场录音");//称呼
        } else {
            hold.call_phone.setText(recordListEntity.getTel());//称呼
            hold.call_phone_name.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(recordListEntity.getName())){
                hold.call_phone_name.setVisibility(View.VISIBLE);
                hold.call_phone_name.setText(recordListEntity.getName());//名字
            }else if(!TextUtils.isEmpty(recordListEntity.getTel_name())){
                hold.call_phone_name.setVisibility(View.VISIBLE);
                hold.call_phone_name.setText(recordListEntity.getTel_name());//名字
            }
        }

        // Each optional view is hidden first and shown only when its text is present, because a
        // reused row may still hold another record's values.
        hold.call_phone_attribution.setVisibility(View.GONE);
        hold.et_phone.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(recordListEntity.getNote())) {
            hold.et_phone.setVisibility(View.VISIBLE);
            hold.et_phone.setText("备注信息：" + recordListEntity.getNote() + "");
        }
        hold.call_address.setVisibility(View.GONE);//位置
        if (!TextUtils.isEmpty(recordListEntity.getLocation())) {
            hold.call_address.setVisibility(View.VISIBLE);
            hold.call_address.setText("位置信息：" + recordListEntity.getLocation());//位置
        }
        String filePath = "";
        if (!TextUtils.isEmpty(recordListEntity.getFilePath())) {
            filePath = recordListEntity.getFilePath();
        }
        String msg = " 未接通";
        // Recording time is a string of whole seconds. An empty value or "0" keeps the unanswered
        // text. Otherwise it is parsed with Integer.valueOf, which throws NumberFormatException on
        // non-numeric text; "125" gives msg " 2分5秒".
        if (!(TextUtils.isEmpty(recordListEntity.getRecording_time()) || recordListEntity.getRecording_time().equals("0"))) {
            msg = " " + generateTime(Integer.valueOf(recordListEntity.getRecording_time()));
        }

        // Types 9 and 10 show tv_two_go only when a file path exists, and without one they show
        // the not-uploaded text in red. Types 11, 12 and 13 are coloured red only when the file
        // path is empty, and grey otherwise.
        hold.call_type.setTextColor(Color.parseColor("#999999"));
        switch (recordListEntity.getType()) {
            case "9":
                hold.tv_two_go.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(filePath)) {
                    hold.tv_two_go.setVisibility(View.VISIBLE);
                    hold.call_type.setText("去电" + msg);
                    hold.call_type.setTextColor(Color.parseColor("#999999"));

                } else {
                    hold.call_type.setText("去电" + msg + " 未上传");
                    hold.call_type.setTextColor(Color.parseColor("#FF4444"));
                }
                break;
            case "10":
                hold.tv_two_go.setVisibility(View.GONE);
                if (TextUtils.isEmpty(filePath)) {
                    hold.call_type.setText("来电" + msg + " 未上传");
                    hold.call_type.setTextColor(Color.parseColor("#FF4444"));
                } else {
                    hold.tv_two_go.setVisibility(View.VISIBLE);
                    hold.call_type.setText("来电" + msg);
                    hold.call_type.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case "11":
                hold.tv_two_go.setVisibility(View.GONE);
                hold.call_type.setText("去电" + msg);
                if (TextUtils.isEmpty(filePath)) {
                    hold.call_type.setTextColor(Color.parseColor("#FF4444"));
                }
                break;
            case "12":
                hold.tv_two_go.setVisibility(View.GONE);
                hold.call_type.setText("来电" + msg);
                if (TextUtils.isEmpty(filePath)) {
                    hold.call_type.setTextColor(Color.parseColor("#FF4444"));
                }
                break;
            case "13":

                hold.call_type.setText("来电 恶意挂断");
                hold.tv_two_go.setVisibility(View.GONE);
                if (TextUtils.isEmpty(filePath)) {
                    hold.call_type.setTextColor(Color.parseColor("#FF4444"));
                }
                break;
            case "60":
                hold.call_type.setText("录音" + msg);
                hold.tv_two_go.setVisibility(View.GONE);
                hold.call_phone_name.setVisibility(View.GONE);
                break;


        }

        // The listeners capture the position this row was bound at, and each callback is skipped
        // when no ItemClickCallback has been set. Returning true from the long-press listener
        // consumes the event, so no click follows it.
        hold.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemclickcallback != null) {
                    itemclickcallback.clickItem(position);
                }
            }
        });
        hold.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemclickcallback != null) {
                    itemclickcallback.clickLonghItem(position);
                }
                return true;
            }
        });
        // Defaults for every row: stopped icon and hidden seek bar. These remain as they are when
        // no row is selected.
        hold.iv_play_status.setBackground(context.getResources().getDrawable(R.drawable.play_stop));
        hold.seekbar.setVisibility(View.GONE);
        if (selectedPosition != RecyclerView.NO_POSITION) {
            if (position == selectedPosition) {
                // Drops progress messages still queued and cancels and clears the old timer, so
                // this row can schedule its own timer.
                handler.removeCallbacksAndMessages(null);
                if (timer != null) {
                    timer.cancel();
                }
                timer = null;

                // Play state comes from two flags: neither set means stopped, isPlaying alone
                // means playing, and isPaused alone means paused. When both are set no branch
                // matches and the defaults above remain.
                if (!recordListEntity.isPlaying() && !recordListEntity.isPaused()) {//没在播放
                    hold.iv_play_status.setBackground(context.getResources().getDrawable(R.drawable.play_stop));
                    hold.seekbar.setVisibility(View.GONE);
                } else if (recordListEntity.isPlaying() && !recordListEntity.isPaused()) {//播放
                    hold.iv_play_status.setBackground(context.getResources().getDrawable(R.drawable.play_ing));
                    seekbar = hold.seekbar;
                    hold.seekbar.setVisibility(View.VISIBLE);
                    startSeekBarTimer(1);
                } else if (!recordListEntity.isPlaying() && recordListEntity.isPaused()) {//暂停
                    hold.iv_play_status.setBackground(context.getResources().getDrawable(R.drawable.play_stop));
                    seekbar = hold.seekbar;
                    hold.seekbar.setVisibility(View.GONE);
                }
            } else {
                hold.iv_play_status.setBackground(context.getResources().getDrawable(R.drawable.play_stop));
                hold.seekbar.setVisibility(View.GONE);
                // Other rows get their bar zeroed, so a reused view that once showed playback does
                // not keep its old range and progress.
                hold.seekbar.setMax(0);
                hold.seekbar.setProgress(0);

            }
        }
        hold.bt_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemclickcallback != null) {
                    itemclickcallback.btItemClick(hold.bt_note, position);
                }
            }
        });
        hold.tv_two_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemclickcallback != null) {
                    itemclickcallback.btItemClick2(hold.tv_two_go, position);
                }
            }
        });
    }

    /**
     * Splits whole seconds into hours, minutes and seconds and drops leading zero units: 3725
     * gives 1时2分5秒, 125 gives 2分5秒 and 45 gives 45秒. 0 or any negative value gives an empty
     * string. Zero parts after a larger unit still show, so 3600 gives 1时0分0秒.
     */
    public static String generateTime(Integer totalSeconds) {
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        if (hours > 0) {
            return hours + "时" + minutes + "分" + seconds + "秒";
        } else if (minutes > 0 && hours == 0) {
            return minutes + "分" + seconds + "秒";
        } else if (hours == 0 && minutes == 0 && seconds > 0) {
            return seconds + "秒";
        } else {
            return "";
        }
    }

    public void setItemclickcallback(CustomerDetailAdapter.ItemClickCallback itemclickcallback) {
        this.itemclickcallback = itemclickcallback;
    }

    /**
     * Row events for the owner. The adapter calls clickItem and clickLonghItem from the whole row,
     * btItemClick from bt_note and btItemClick2 from tv_two_go, each with the bound position.
     */
    public interface ItemClickCallback {
        void clickItem(int position);

        void clickLonghItem(int position);

        void childItemClick(View v, int position);

        void btItemClick(View v, int position);

        void btItemClick2(View v, int position);
    }

    public class CountListViewHold extends RecyclerView.ViewHolder {
        TextView tv_create_time, call_phone, call_phone_name, call_phone_attribution, et_phone, call_address, call_type;
        ImageView iv_play_status;
        SeekBar seekbar;
        Button bt_note;
        TextView tv_two_go;

        /**
         * Looks up each row view once per holder. The seek bar is disabled, so it only shows
         * progress written by handler and cannot be dragged.
         */
        public CountListViewHold(View itemView) {
            super(itemView);
            tv_create_time = itemView.findViewById(R.id.tv_create_time);
            call_phone_name = itemView.findViewById(R.id.call_phone_name);//名字
            call_phone = itemView.findViewById(R.id.call_phone);//电话号码 称呼
            call_phone_attribution = itemView.findViewById(R.id.call_phone_attribution);//归属地
            et_phone = itemView.findViewById(R.id.et_phone);//备注
            call_address = itemView.findViewById(R.id.call_address);//位置
            call_type = itemView.findViewById(R.id.call_type);//类型呼入
            iv_play_status = itemView.findViewById(R.id.iv_play_status);//播放按钮
            seekbar = itemView.findViewById(R.id.seekbar);//seekbar
            bt_note = itemView.findViewById(R.id.bt_note);//备注按钮
            tv_two_go = itemView.findViewById(R.id.tv_two_go);
            seekbar.setEnabled(false);

        }
    }

}
