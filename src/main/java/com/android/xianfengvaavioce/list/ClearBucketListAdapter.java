/*
 * Shows a list of call and on-site recording records as rows, and draws playback progress for the
 * one selected row. Binding sets each row's labels, colours and button visibility from the
 * record's type and fields, and passes taps to an ItemClickCallback together with the bound
 * position. For the selected row that is playing, a Timer thread polls the MediaPlayer given
 * through updateSeekBar and posts the values to a Handler, which writes them into whichever
 * SeekBar the field seekbar points to. The fields timer, seekbar, mediaPlayer and selectedPosition
 * are shared by binding, the timer task and the handler.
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
import com.android.xianfengvaavioce.list.DumpOutListEntity.DataEntity.RecordListEntity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 通话
 *
 */
public class ClearBucketListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this list with the caller's list reference, so the caller's later
     * changes show up after a notify.
     */
    private List<RecordListEntity> entities = new ArrayList<>();
    /**
     * Null means no polling task is scheduled; binding and setSelectedPosition cancel it and set
     * it back to null.
     */
    private Timer timer;
    /**
     * Read on the Timer thread on every tick; it is set only through updateSeekBar.
     */
    private MediaPlayer mediaPlayer;
    /**
     * NO_POSITION means no row is selected, and binding then leaves every row with the stopped
     * icon and a hidden bar.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * The bar of the selected row from its last bind as playing or paused; handleMessage writes
     * into it.
     */
    private SeekBar seekbar;

    /**
     * The no-argument Handler uses the looper of the thread that builds the adapter, so timer
     * values posted from the Timer thread reach the SeekBar on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            int duration = bundle.getInt("duration");
            int currentPosition = bundle.getInt("currentPosition");
            // The max is set before the progress because SeekBar clamps progress to the current
            // max; with an old max of 0, a progress of 5000 would become 0.
            seekbar.setMax(duration);
            seekbar.setProgress(currentPosition);

        }
    };
    /**
     * May be null; every listener checks it before calling.
     */
    ItemClickCallback itemclickcallback;

    public ClearBucketListAdapter(Context context, List<RecordListEntity> entities) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.entities = entities;

    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent keeps the root layout parameters of item_clear_bucket3.
        final View view = inflater.inflate(R.layout.item_clear_bucket3, parent, false);
        return new CountListViewHold(view);
    }


    /**
     * It only stores the player; the bar changes on the timer's next tick, which reads this field.
     */
    public void updateSeekBar(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setSelectedPosition(int selectedPosition) {
        // The caller rebinds after this, and binding the selected row starts a new timer if it
        // plays, so the old one is stopped here.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        this.selectedPosition = selectedPosition;
    }

    /**
     * Starts a single repeating task, 5 ms delay and then every 10 ms, only while timer is null; a
     * second call does nothing until the timer is cancelled and set back to null. Type 1 reads
     * the player; any other type posts zeros, which sets the bar to max 0 and progress 0.
     */
    private void startSeekBarTimer(int type) {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    int duration = 0;
                    int currentPosition = 0;
                    // Only type 1 reads the player; the caller in this file always passes 1.
                    if (type == 1) {
                        try {
                            // Both calls run on the Timer thread. If either throws, duration is 0
                            // and currentPosition is still 0, because the assignment to
                            // currentPosition never happens.
                            duration = mediaPlayer.getDuration();
                            currentPosition = mediaPlayer.getCurrentPosition();
                        } catch (Exception e) {
                            duration = 0;
                        }
                    }

                    // The Bundle keys here must match the keys read in handleMessage.
                    Message msg = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt("duration", duration);
                    bundle.putInt("currentPosition", currentPosition);

                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }

            }, 5, 10);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only CountListViewHold.
        CountListViewHold hold = (CountListViewHold) holder;

        RecordListEntity entity = entities.get(position);

        // String concatenation shows a null date as the text "null".
        hold.tv_create_time.setText("" + entity.getCall_date1());
        // Types "60" and "28" show a fixed label and do not set call_phone_name here; the switch
        // below hides it for them.
        if (entity.getType().equals("60")){//现场录音
            hold.call_phone.setText("现场录音");
        }else if(entity.getType().equals("28")){//工牌录音
            hold.call_phone.setText("工牌录音");
        }else {
            // For other types the number is shown, with name taking priority over tel_name; the
            // name view stays hidden when both are empty.
            hold.call_phone.setText(entity.getTel());
            hold.call_phone_name.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(entity.getName())){
                hold.call_phone_name.setVisibility(View.VISIBLE);
                hold.call_phone_name.setText(entity.getName());
            }else {
                if (!TextUtils.isEmpty(entity.getTel_name())){
                    hold.call_phone_name.setVisibility(View.VISIBLE);
                    hold.call_phone_name.setText(entity.getTel_name());
                }
            }
        }

        // Always hidden; nothing in this bind makes it visible.
        hold.call_phone_attribution.setVisibility(View.GONE);

        // Visibility is reset before the check because recycled views keep the state of the
        // previous row.
        hold.et_phone.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(entity.getNote())){
            hold.et_phone.setVisibility(View.VISIBLE);
            hold.et_phone.setText(
                    "备注信息：" + entity.getNote());
        }

        hold.call_address.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(entity.getLocation())){
            hold.call_address.setVisibility(View.VISIBLE);
            hold.call_address.setText("位置信息：" + entity.getLocation());
        }
        // An empty filePath marks the record as not uploaded, which selects the red colour and
        // hides tv_two_go in the switch.
        String filePath = "";
        if (!TextUtils.isEmpty(entity.getFilePath())){
            filePath = entity.getFilePath();
        }
        // With recording_time "125", generateTime gives "2分5秒" and str becomes " 2分5秒"; an empty
        // value or "0" keeps " 未接通".
        String str = " 未接通";
        if (!TextUtils.isEmpty(entity.getRecording_time()) && !entity.getRecording_time().equals("0")){
            str = " " + generateTime(Integer.valueOf(entity.getRecording_time()));
        }
        // The red color marks rows without an uploaded file, and the others are grey; the
        // tv_two_go button appears only for outgoing or incoming calls that have a file. Types
        // not listed here leave call_type's text from the earlier bind.
        hold.call_type.setTextColor(Color.parseColor("#999999"));
        switch (entity.getType()){
            case "9"://打出
                hold.tv_two_go.setVisibility(View.GONE);
                if(TextUtils.isEmpty(filePath)){
                    // A missing recording_time counts as not "0", as an empty one does.
                    if(!"0".equals(entity.getRecording_time())){
                        hold.call_type.setText("去电" + str + " 未上传");
                    }else{
                        hold.call_type.setText("去电" + str);
                    }
                    hold.call_type.setTextColor(Color.parseColor("#FF4444"));
                }else{
                    hold.tv_two_go.setVisibility(View.VISIBLE);
                    hold.call_type.setText("去电" + str);
                    hold.call_type.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case "10"://呼入
                hold.tv_two_go.setVisibility(View.GONE);
                if(TextUtils.isEmpty(filePath)){
                    if(!"0".equals(entity.getRecording_time())){
                        hold.call_type.setText("来电" + str + " 未上传");
                    }else{
                        hold.call_type.setText("来电" + str);
                    }
                    hold.call_type.setTextColor(Color.parseColor("#FF4444"));
                }else{
                    hold.tv_two_go.setVisibility(View.VISIBLE);
                    hold.call_type.setText("来电" + str);
                    hold.call_type.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case "11"://拨出未接通
                // For types 11 to 13 the label ignores str, and the colour stays the grey set
                // above unless there is no file.
                hold.call_type.setText("去电" + "  未接通");
                hold.tv_two_go.setVisibility(View.GONE);
                if(TextUtils.isEmpty(filePath)){
                    hold.call_type.setTextColor(Color.parseColor("#FF4444"));
                }
                break;
            case "12"://呼入未接通
                hold.call_type.setText("来电" + "  未接通");
                hold.tv_two_go.setVisibility(View.GONE);
                if(TextUtils.isEmpty(filePath)){
                    hold.call_type.setTextColor(Color.parseColor("#FF4444"));
                }
                break;
            case "13"://呼入恶意挂断
                hold.call_type.setText("来电" + " 恶意挂断");
                hold.tv_two_go.setVisibility(View.GONE);
                if(TextUtils.isEmpty(filePath)){
                    hold.call_type.setTextColor(Color.parseColor("#FF4444"));
                }
                break;
            case "60"://现场录音
                // Types 60 and 28 keep the grey colour set before the switch, whether or not a
                // file exists.
                hold.call_type.setText("录音" + str);
                hold.tv_two_go.setVisibility(View.GONE);
                hold.call_phone_name.setVisibility(View.GONE);
                break;
            case "28"://工牌录音
                hold.call_type.setText("工牌录音" + str);
                hold.tv_two_go.setVisibility(View.GONE);
                hold.call_phone_name.setVisibility(View.GONE);
                break;
        }

        // The captured position is the one passed to this bind, so it is renewed on every rebind.
        hold.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemclickcallback != null){
                    itemclickcallback.clickItem(position);
                }
            }
        });

        hold.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (itemclickcallback != null){
                    itemclickcallback.clickLonghItem(position);
                }
                // Returning true consumes the long press, so a normal click does not follow it.
                return true;
            }
        });

        // These defaults cover recycled views; only the selected row's branch below changes them.
        hold.iv_play_status.setBackground( context.getResources().getDrawable(R.drawable.play_stop));
        hold.seekbar.setVisibility(View.GONE);
        if (selectedPosition != RecyclerView.NO_POSITION) {
            if (position == selectedPosition) {
                // Before restarting progress updates for the selected row, pending messages are
                // dropped and the earlier timer is cancelled and cleared, so startSeekBarTimer can
                // schedule a fresh task.
                handler.removeCallbacksAndMessages(null);
                if (timer != null) {
                    timer.cancel();
                }
                timer = null;
                // The two flags give three shown states: neither set means stopped, isPlaying
                // alone means playing with a visible bar, and isPaused alone means stopped
                // while still keeping this row's bar as the handler's target.
                if (!entity.isPlaying() && !entity.isPaused()){
                    hold.iv_play_status.setBackground(context.getResources().getDrawable(R.drawable.play_stop));
                    hold.seekbar.setVisibility(View.GONE);
                }else if (entity.isPlaying() && !entity.isPaused()){
                    hold.iv_play_status.setBackground( context.getResources().getDrawable(R.drawable.play_ing));
                    // Pointing the shared field at this row sends later handler updates to this
                    // row's bar.
                    seekbar = hold.seekbar;
                    hold.seekbar.setVisibility(View.VISIBLE);
                    // The timer was set to null just above, so this call always schedules a new
                    // polling task.
                    startSeekBarTimer(1);
                }else if (!entity.isPlaying() && entity.isPaused()){
                    hold.iv_play_status.setBackground( context.getResources().getDrawable(R.drawable.play_stop));
                    seekbar = hold.seekbar;
                    // No timer is started while paused, so the bar keeps its last progress until
                    // playing resumes.
                    hold.seekbar.setVisibility(View.GONE);
                }
            } else {
                hold.iv_play_status.setBackground(context.getResources().getDrawable(R.drawable.play_stop));
                hold.seekbar.setVisibility(View.GONE);
                // Max and progress are cleared so a recycled bar does not carry another row's
                // progress.
                hold.seekbar.setMax(0);
                hold.seekbar.setProgress(0);
            }
        }
        // The note button is shown on every row, whatever the record type.
        hold.bt_note.setVisibility(View.VISIBLE);
        hold.bt_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemclickcallback != null){
                    itemclickcallback.btItemClick(hold.bt_note, position);
                }
            }
        });
        hold.tv_two_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemclickcallback != null){
                    itemclickcallback.btItemClick2(hold.tv_two_go, position);
                }
            }
        });
    }

    /**
     * Holds the row's views, looked up once when the holder is created.
     */
    public class CountListViewHold extends RecyclerView.ViewHolder {
        TextView tv_create_time,call_phone_name,call_phone,call_phone_attribution,call_address,call_type;
        TextView et_phone;
        ImageView iv_play_status;
        Button bt_note;
        TextView tv_two_go;
        SeekBar seekbar;

        public CountListViewHold(View view) {
            super(view);
            tv_create_time = view.findViewById(R.id.tv_create_time);
            call_phone_name = view.findViewById(R.id.call_phone_name);
            call_phone = view.findViewById(R.id.call_phone);
            call_phone_attribution = view.findViewById(R.id.call_phone_attribution);
            et_phone = view.findViewById(R.id.et_phone);
            call_address = view.findViewById(R.id.call_address);
            call_type = view.findViewById(R.id.call_type);
            iv_play_status = view.findViewById(R.id.iv_play_status);
            seekbar = view.findViewById(R.id.seekbar);
            bt_note = view.findViewById(R.id.bt_note);
            tv_two_go = view.findViewById(R.id.tv_two_go);
            // Disabled so the user cannot drag it; only the handler changes its progress.
            seekbar.setEnabled(false);
        }
    }

    /*将时间戳格式化为分秒(mmss)*/
    public static String getMonthDay(Long time) {
        // The pattern gives minute-of-hour and second in the default time zone; 125000 ms becomes
        // "0205". A null argument fails while unboxing inside the try, and the method then returns
        // null.
        SimpleDateFormat df = new SimpleDateFormat("mmss");
        try {
            return df.format(new Date(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将秒数转换为一小时，一分钟和一秒的各自的含义
     */
    public static String generateTime(Integer time) {
        // A null argument throws NullPointerException while unboxing.
        int totalSeconds = time;

        // For 3725 seconds: seconds 5, minutes 2, hours 1, giving "1时2分5秒".
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        String s = "";
        if (hours > 0) {
            s = hours + "时" + minutes + "分" + seconds + "秒";
        } else if (minutes > 0 && hours == 0) {
            s = minutes + "分" + seconds + "秒";
        } else if (hours == 0 && minutes == 0 && seconds > 0) {
            s = seconds + "秒";
        }
        return s;
    }

    /**
     * 获取音频文件的播放总时间
     */
    public long getAudioFileVoiceTime(String path){
        // An empty or null path returns 0 without creating a player.
        if(path == null || path.isEmpty()){
            return 0;
        }
        long time = 0;
        // A temporary player is used only to read the duration; if prepare throws IOException the
        // result stays 0. The player is stopped only once prepared, then reset and released in
        // every path that does not throw another exception.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            // getDuration reports milliseconds, so this result is in milliseconds.
            time = mediaPlayer.getDuration();
            mediaPlayer.stop();
        } catch (IOException e) {
        }
        mediaPlayer.reset();
        mediaPlayer.release();
        return time;
    }

    /**
     * Can be set at any time, because each listener reads the field when it is clicked.
     */
    public void setItemclickcallback(ItemClickCallback itemclickcallback) {
        this.itemclickcallback = itemclickcallback;
    }

    /**
     * clickItem and clickLonghItem receive the row position; btItemClick receives bt_note and
     * btItemClick2 receives tv_two_go, each with the position.
     */
    public interface ItemClickCallback {

        void clickItem(int position);

        void clickLonghItem(int position);

        void childItemClick(View v,int position);

        void btItemClick(View v,int position);

        void btItemClick2(View v,int position);

    }
}
