/*
 * Binds a list of call and on-site recording entries into rows showing number or name, location,
 * duration, direction and upload status, and tracks one selected row whose audio playback is
 * mirrored on that row's seek bar. A caller hands in the player with updateSeekBar, marks a row
 * with setSelectedPosition, then rebinds. Binding the selected row while its entry is playing
 * starts a Timer that reads the player's position every 10 ms and posts it through the handler.
 * The handler then writes it to the seekbar field on the handler's thread. Clicks, long clicks and
 * the two buttons are forwarded with the row position to the registered ItemClickCallback.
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

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 通话记录Adapter
 */

public class ClearBucketListWjlxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Replaced by the list given to the constructor; the adapter holds that same list object, so
     * changes the caller makes to it appear after a rebind.
     */
    private List<DumpOutListEntitywjlx.DataEntity.RecordListEntity> entities = new ArrayList<>();

    /**
     * Set through updateSeekBar and only read by the timer task; the adapter never creates, starts
     * or releases this player.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Seek bar of the selected row, stored in onBindViewHolder when that row is playing or paused;
     * the handler writes progress into whichever bar was stored last.
     */
    private SeekBar seekbar;
    /**
     * While this is NO_POSITION every row keeps the stopped icon and hidden bar set earlier in
     * onBindViewHolder.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * Single repeating timer shared by all rows; null means none is running.
     */
    private Timer timer;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the adapter; the timer thread sends values here so the seek bar is touched only on that
     * thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle data = msg.getData();
            int duration = data.getInt("duration");// 总进度
            int currentPosition = data.getInt("currentPosition");// 当前进度
            // Max is set before progress because SeekBar clamps progress to the current max.
            seekbar.setMax(duration);
            seekbar.setProgress(currentPosition);
        }
    };

    /**
     * The context is used to inflate rows and to load the play-state drawables.
     */
    public ClearBucketListWjlxAdapter(Context context, List<DumpOutListEntitywjlx.DataEntity.RecordListEntity> entities) {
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
        // Passing false for attachToRoot lets RecyclerView add the row itself while the parent
        // still supplies layout params.
        View itemview = inflater.inflate(R.layout.item_clear_bucket_wjlx, parent, false);
        return new CountListViewHold(itemview);
    }

    /**
     * Only stores the player; nothing is redrawn until a rebind of the selected row starts the
     * timer.
     */
    public void updateSeekBar(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setSelectedPosition(int b) {
        // The caller rebinds after this, and binding the selected row starts a new timer if it
        // plays, so the old one is stopped here.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        this.selectedPosition = b;
    }

    /**
     * Starts at most one repeating timer, first run after 5 ms and then every 10 ms. A non-null
     * timer means one is already running, so later calls do nothing until onBindViewHolder or
     * setSelectedPosition cancels it and sets it to null.
     */
    private void startSeekBarTimer(int type) {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A type other than 1 leaves both values at 0, so each tick resets the bar to
                    // empty.
                    int duration = 0;// 总进度
                    int currentPosition = 0;// 当前进度
                    if (type == 1) {// 播放音乐
                        // Any exception thrown while reading the player, a null player included,
                        // makes this tick send 0 and 0 rather than ending the timer.
                        try {
                            duration = mediaPlayer.getDuration();// 获取音乐总时长
                            currentPosition = mediaPlayer.getCurrentPosition();// 获取音乐当前播放位置
                        } catch (Exception e) {
                            duration = 0;// 总进度
                            currentPosition = 0;// 当前进度
                        }
                    }
                    // The timer thread must not touch views, so the values travel in a message
                    // handled on the handler's thread.
                    Message msg = handler.obtainMessage();// 用于把更新任务放到主线程队列里
                    Bundle data = new Bundle();
                    data.putInt("duration", duration);
                    data.putInt("currentPosition", currentPosition);
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
            }, 5, 10);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CountListViewHold hold = (CountListViewHold) holder;
        DumpOutListEntitywjlx.DataEntity.RecordListEntity entity = entities.get(position);
        // Type 60 is an on-site recording and shows a fixed label in place of a number; other
        // types show the number, with the name on a second line when one is present.
        if (entity.getType().equals("60")) {
            hold.call_phone.setText("现场录音");
        } else {
            if (TextUtils.isEmpty(entity.getTel_name())) {
                hold.call_phone.setText("" + entity.getTel());
            } else {
                hold.call_phone.setText(entity.getTel() + "\n" + entity.getTel_name());
            }
        }

        // Rows are recycled, so the address is hidden first and shown only when this entry has a
        // location.
        hold.call_address.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(entity.getLocation())) {
            hold.call_address.setVisibility(View.VISIBLE);
            hold.call_address.setText("位置信息：" + entity.getLocation());
        }

        //赋值时长
        if (!TextUtils.isEmpty(entity.getRecording_time())) {
            // The text is parsed as whole seconds for generateTime, so "3725" shows as 1时2分5秒;
            // non-numeric text makes Integer.valueOf throw NumberFormatException.
            if (!entity.getRecording_time().equals("0")) {
                Integer mRecordTime = Integer.valueOf(entity.getRecording_time());
                hold.call_duration.setText(generateTime(mRecordTime));
            } else {
                hold.call_duration.setText("0秒");
            }

        } else {
            hold.call_duration.setText("0秒");
        }
        //文件地址
        String mFilePath = "";
        // An empty path means no uploaded file; incoming and outgoing calls then show a red retry
        // label and 0秒 in place of the duration.
        if (!TextUtils.isEmpty(entity.getFilePath())) {
            mFilePath = entity.getFilePath();
        }
        //        隐藏二次确认按钮
        hold.et_phone.setVisibility(View.GONE);
        hold.tv_two_go.setVisibility(View.GONE);
        hold.call_type.setVisibility(View.VISIBLE);
        if ("60".equals(entity.getType())) {//录音
            hold.call_type.setText("录音");
            hold.upload_status.setText("已上传");
            hold.upload_status.setTextColor(Color.parseColor("#999999"));
            hold.tv_two_go.setVisibility(View.GONE);
        } else if ("10".equals(entity.getType())) {//来电
            hold.call_type.setText("来电");
            if (TextUtils.isEmpty(mFilePath)) {
//                二次确认
                hold.tv_two_go.setVisibility(View.GONE);
                hold.upload_status.setText("重新上传");
                hold.upload_status.setTextColor(Color.parseColor("#FF4444"));
                //未上传的录音文件，录音时长不用展示，默认显示0秒
                hold.call_duration.setText("0秒");
            } else {
                hold.tv_two_go.setVisibility(View.VISIBLE);
                hold.upload_status.setText("已上传");
                hold.upload_status.setTextColor(Color.parseColor("#999999"));
            }
        } else if ("9".equals(entity.getType())) {//去电
            hold.call_type.setText("去电");
            if (TextUtils.isEmpty(mFilePath)) {
//                二次确认
                hold.tv_two_go.setVisibility(View.GONE);
                hold.upload_status.setText("重新上传");
                hold.upload_status.setTextColor(Color.parseColor("#FF4444"));
                //未上传的录音文件，录音时长不用展示，默认显示0秒
                hold.call_duration.setText("0秒");
            } else {
                hold.tv_two_go.setVisibility(View.VISIBLE);
                hold.upload_status.setText("已上传");
                hold.upload_status.setTextColor(Color.parseColor("#999999"));
            }
        } else if ("11".equals(entity.getType())) {//未接通
            hold.call_type.setText("未接通");
            hold.call_type.setVisibility(View.GONE);
            hold.tv_two_go.setVisibility(View.GONE);
            if (TextUtils.isEmpty(mFilePath)) {
                hold.upload_status.setText("未接通");
                hold.upload_status.setTextColor(Color.parseColor("#FF4444"));
                //未上传的录音文件，录音时长不用展示，默认显示0秒
                hold.call_duration.setText("0秒");
            } else {
                hold.upload_status.setText("已上传");
                hold.upload_status.setTextColor(Color.parseColor("#999999"));
            }
        }
        hold.tv_create_time.setText("" + entity.getCall_date1());
        // The listeners capture the position at bind time and report it until the row is bound
        // again.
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
        // Every row starts from the stopped icon and hidden bar; the block below changes only the
        // selected row.
        hold.iv_play_status.setBackground(context.getResources().getDrawable(R.drawable.play_stop));
        hold.seekbar.setVisibility(View.GONE);

        if (selectedPosition != RecyclerView.NO_POSITION) {
            if (position == selectedPosition) {
                // Drops updates still queued from the old timer so a stale position is not written
                // into the bar after the restart.
                handler.removeCallbacksAndMessages(null);
                if (timer != null) {
                    timer.cancel();
                }
                timer = null;
                // isPlaying alone shows the playing icon, shows the bar and starts polling.
                // isPaused alone shows the stopped icon and hides the bar. When both or neither
                // are set, the row falls back to the stopped state.
                if (entity.isPlaying() || entity.isPaused()) {
                    if (entity.isPlaying() && !entity.isPaused()) {
                        hold.iv_play_status.setBackground(context.getResources().getDrawable(R.drawable.play_ing));
                        seekbar = hold.seekbar;
                        hold.seekbar.setVisibility(View.VISIBLE);
                        // The timer starts because the lines above left it null; it feeds the bar
                        // stored just before.
                        startSeekBarTimer(1);
                    } else if (!entity.isPlaying() && entity.isPaused()) {
                        hold.iv_play_status.setBackground(context.getResources().getDrawable(R.drawable.play_stop));
                        // The handler's target stays on this row while paused, though no timer
                        // runs for it since the old one was cancelled above.
                        seekbar = hold.seekbar;
                        hold.seekbar.setVisibility(View.GONE);
                    }
                } else {
                    hold.iv_play_status.setBackground(context.getResources().getDrawable(R.drawable.play_stop));
                    hold.seekbar.setVisibility(View.GONE);
                }
            } else {
                hold.iv_play_status.setBackground(context.getResources().getDrawable(R.drawable.play_stop));
                hold.seekbar.setVisibility(View.GONE);
                // Bars of other rows are zeroed so a recycled view does not carry another row's
                // progress.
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
                    itemclickcallback.btItemClick2(hold.tv_two_go,position);
                }
            }
        });
    }

    /**
     * Formats a millisecond time with pattern mmss, its minutes and seconds in the default zone;
     * for example 65000 gives 0105 in a zone with a whole-hour offset. A null time throws on
     * unboxing inside the try, which is caught and null is returned.
     */
    public static String getMonthDay(Long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("mmss");
        String dateString = null;
        try {
            dateString = dateFormat.format(new Date(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Splits whole seconds into hours, minutes and seconds and leaves out leading zero units: 3725
     * gives 1时2分5秒, 125 gives 2分5秒, 45 gives 45秒. Zero or negative input gives an empty string,
     * and a null Integer throws on unboxing.
     */
    public static String generateTime(Integer time) {
        int hour;
        int minute;
        int second;
        if (time <= 0)
            return "";
        else {
            // Minutes come from the remainder after whole hours, so for 3725 the remainder 125
            // gives 2 minutes and 5 seconds.
            minute = time % 3600 / 60;
            second = time % 3600 % 60;
            hour = time / 3600;
            if (hour > 0) {
                return hour + "时" + minute + "分" + second + "秒";
            } else if (minute > 0 && hour == 0) {
                return minute + "分" + second + "秒";
            } else if (hour == 0 && minute == 0 && second > 0) {
                return second + "秒";
            } else {
                return "";
            }
        }
    }

    /**
     * Measures an audio file's length in milliseconds by preparing a throwaway MediaPlayer
     * synchronously on the calling thread. A null or empty path returns 0 without creating a
     * player, and an IOException while setting the source or preparing also leaves 0. When no
     * other exception escapes, the player is reset and released before returning.
     */
    public long getAudioFileVoiceTime(String varPath) {
        if (varPath == null || varPath.isEmpty()) {
            return 0L;
        }
        long varVoiceTime = 0;
        MediaPlayer mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(varPath);//varPath为音频文件的路径
            mPlayer.prepare();
            varVoiceTime = mPlayer.getDuration();//获取音频的时间
            // Only a prepared player may be stopped.
            mPlayer.stop();
        } catch (IOException e) {
        }
        mPlayer.reset();
        mPlayer.release();//释放资源
        return varVoiceTime;
    }

    /**
     * Looks up each row's views once, when the holder is created, so binding does not search the
     * view tree again.
     */
    public class CountListViewHold extends RecyclerView.ViewHolder {

        TextView call_phone, call_duration, upload_status, call_type, tv_create_time, call_address, et_phone,tv_two_go;
        Button bt_note;
        SeekBar seekbar;
        ImageView iv_play_status;

        public CountListViewHold(View itemView) {
            super(itemView);
            call_phone = itemView.findViewById(R.id.call_phone);
            call_duration = itemView.findViewById(R.id.call_duration);
            upload_status = itemView.findViewById(R.id.upload_status);
            call_type = itemView.findViewById(R.id.call_type);
            tv_create_time = itemView.findViewById(R.id.tv_create_time);
            call_address = itemView.findViewById(R.id.call_address);
            iv_play_status = itemView.findViewById(R.id.iv_play_status);
            seekbar = itemView.findViewById(R.id.seekbar);
            et_phone = itemView.findViewById(R.id.et_phone);
            bt_note = itemView.findViewById(R.id.bt_note);
            tv_two_go = itemView.findViewById(R.id.tv_two_go);
            // The bar only displays progress pushed by the handler; the user cannot drag it.
            seekbar.setEnabled(false);
        }
    }

    /**
     * Null until setItemclickcallback is called; every listener checks it, so clicks are dropped
     * while none is set.
     */
    ItemClickCallback itemclickcallback;

    // 自定义的接口，用于回调点击事件
    public interface ItemClickCallback {

        /**
         * Receives the adapter position captured when the row was last bound.
         */
        void clickItem(final int position);

        void clickLonghItem(final int position);

        void btItemClick(View bt_note, int position);

        void btItemClick2(View tv_two_go, int position);

        void childItemClick(View ib_forward, int position);
    }


    /**
     * Can be called before or after binding, because the listeners read this field only when
     * clicked.
     */
    public void setItemclickcallback(ItemClickCallback itemclickcallback) {
        this.itemclickcallback = itemclickcallback;
    }

}
