/*
 * Renders the same call records through ClearBucketListAdapter, CustomerDetailAdapter and
 * ClearBucketListWjlxAdapter. It checks the text, colour and visibility each adapter gives a
 * record type, then the playback behaviour they share. The callback interfaces, updateSeekBar and
 * setSelectedPosition are reached by reflection, so one helper serves all three adapters. Progress
 * timers are found as new threads named Timer-, compared with the threads alive when the test
 * instance was built, so playAndTap can wait until pausing or deselecting stops them.
 */
package com.android.xianfengvaavioce.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.xianfengvaavioce.R;
import com.android.xianfengvaavioce.StandIn;
import com.android.xianfengvaavioce.list.DumpOutListEntity.DataEntity.RecordListEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RecordAdaptersTest {
    /**
     * Red is expected on rows that need attention, such as a not-uploaded row or type 11; grey on
     * a normal row.
     */
    private static final int RED = Color.parseColor("#FF4444");
    private static final int GREY = Color.parseColor("#999999");
    /**
     * recording_time is in seconds: 125 reads as 2 minutes 5 seconds and 3725 as 1 hour 2 minutes
     * 5 seconds. Only the first record has a filePath, which is the one the player tests load.
     */
    private static final String CALLS = "[{type:'9', tel:'13900000001', name:'王五', recording_time:'125', filePath:'/r/a.amr', note:'回访', location:'北京'},"
            + "{type:'10', tel:'13900000002', tel_name:'赵六', recording_time:'125'},"
            + "{type:'9', tel:'13900000003', recording_time:'0'}, {type:'11', tel:'13900000004'},"
            + "{type:'13', tel:'13900000005'}, {type:'60', recording_time:'3725'}, {type:'28', tel:'13900000006'},"
            + "{type:'10', tel:'13900000007'}]";

    private final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * Snapshot taken when the test instance is built, before any adapter exists; Timer- threads
     * not in it are treated as the adapter's.
     */
    private final Set<Thread> threadsBefore = new HashSet<>(Thread.getAllStackTraces().keySet());
    private final List<String> calls = new ArrayList<>();
    private List<RecordListEntity> records;
    private RecyclerView list;

    /** Shows the records in a RecyclerView tall enough for every row; the adapter's callback logs. */
    private <A extends RecyclerView.Adapter<?>> A show(String json, A adapter, Class<?> callback) throws Exception {
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // A dynamic proxy implements whichever callback interface is given, and logs the method
        // name with the last argument, which is the row position.
        Object logger = Proxy.newProxyInstance(callback.getClassLoader(), new Class<?>[]{callback},
                (proxy, method, args) -> calls.add(method.getName() + " " + args[args.length - 1]));
        // Each adapter declares its own ItemClickCallback, so setItemclickcallback is looked up by
        // that interface type.
        adapter.getClass().getMethod("setItemclickcallback", callback).invoke(adapter, logger);
        layout();
        return adapter;
    }

    private List<RecordListEntity> records(String json) {
        records = new Gson().fromJson(json, new TypeToken<List<RecordListEntity>>() {}.getType());
        return records;
    }

    private void layout() {
        list.getAdapter().notifyDataSetChanged();
        // An exact 20000-pixel height keeps every row laid out at once, so getChildAt(i) is the
        // row for record i.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    private TextView view(int row, int id) {
        return list.getChildAt(row).findViewById(id);
    }

    private String text(int row, int id) {
        return view(row, id).getText().toString();
    }

    private int drawable(int row) {
        // Reads the resource id the play icon's background was created from, to tell play_ing from
        // play_stop.
        return shadowOf(list.getChildAt(row).findViewById(R.id.iv_play_status).getBackground()).getCreatedFromResId();
    }

    /** Whether every progress timer that the adapter started has ended. */
    private boolean timersEnded() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Names starting with Timer- are java.util.Timer threads; only those absent from the
            // starting snapshot count.
            if (thread.getName().startsWith("Timer-") && !threadsBefore.contains(thread)) {
                return false;
            }
        }
        return true;
    }

    /** Row 0 selected and playing follows the player; row 1 stays stopped; the taps reach the callback. */
    private void playAndTap(Object adapter) throws Exception {
        // A 5000 ms duration registered for row 0's filePath lets a real prepare succeed; the seek
        // bar's max is expected to follow it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/r/a.amr"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource("/r/a.amr");
        player.prepare();
        // The adapter gets the prepared player first; row 0 is then marked selected and playing,
        // and relaid out so the binding picks this up.
        adapter.getClass().getMethod("updateSeekBar", MediaPlayer.class).invoke(adapter, player);
        adapter.getClass().getMethod("setSelectedPosition", int.class).invoke(adapter, 0);
        records.get(0).setPlaying(true);
        layout();
        SeekBar bar = list.getChildAt(0).findViewById(R.id.seekbar);
        // The bar's max is set asynchronously, so the test waits for 5000 rather than asserting at
        // once.
        StandIn.waitFor(() -> bar.getMax() == 5000);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(R.drawable.play_ing, drawable(0));
        assertEquals(R.drawable.play_stop, drawable(1));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.seekbar).getVisibility());

        // Pausing row 0 must switch it to the stop icon, hide its bar and end its timer.
        records.get(0).setPlaying(false);
        records.get(0).setPaused(true);
        layout();
        assertEquals(R.drawable.play_stop, drawable(0));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.seekbar).getVisibility());
        StandIn.waitFor(this::timersEnded);
        records.get(0).setPaused(false);
        records.get(0).setPlaying(true);
        layout();
        // Deselecting with -1 while the record still says playing must also end the timer.
        adapter.getClass().getMethod("setSelectedPosition", int.class).invoke(adapter, -1);
        layout();
        StandIn.waitFor(this::timersEnded);

        // Row 0 is used for tv_two_go because only that row shows it; the four taps must be logged
        // in this order.
        list.getChildAt(1).performClick();
        list.getChildAt(1).performLongClick();
        list.getChildAt(1).findViewById(R.id.bt_note).performClick();
        list.getChildAt(0).findViewById(R.id.tv_two_go).performClick();
        assertEquals("[clickItem 1, clickLonghItem 1, btItemClick 1, btItemClick2 0]", calls.toString());
    }

    @Test
    public void clearBucketRowsShowEachTypeAndPlay() throws Exception {
        ClearBucketListAdapter adapter = show(CALLS, new ClearBucketListAdapter(activity, records(CALLS)),
                ClearBucketListAdapter.ItemClickCallback.class);
        assertEquals("去电 2分5秒", text(0, R.id.call_type));
        assertEquals(GREY, view(0, R.id.call_type).getCurrentTextColor());
        assertEquals(View.VISIBLE, view(0, R.id.tv_two_go).getVisibility());
        assertEquals("王五", text(0, R.id.call_phone_name));
        assertEquals("备注信息：回访", text(0, R.id.et_phone));
        assertEquals("位置信息：北京", text(0, R.id.call_address));
        assertEquals("来电 2分5秒 未上传", text(1, R.id.call_type));
        assertEquals(RED, view(1, R.id.call_type).getCurrentTextColor());
        assertEquals(View.GONE, view(1, R.id.tv_two_go).getVisibility());
        assertEquals("赵六", text(1, R.id.call_phone_name));
        assertEquals(View.GONE, view(1, R.id.call_address).getVisibility());
        assertEquals("去电 未接通", text(2, R.id.call_type));
        // Type 11 is expected with a double space before its label, and in red.
        assertEquals("去电  未接通", text(3, R.id.call_type));
        assertEquals(RED, view(3, R.id.call_type).getCurrentTextColor());
        assertEquals("来电 恶意挂断", text(4, R.id.call_type));
        assertEquals("现场录音", text(5, R.id.call_phone));
        assertEquals("录音 1时2分5秒", text(5, R.id.call_type));
        assertEquals("工牌录音", text(6, R.id.call_phone));
        // Type 28 with no recording time reads as not connected; the last row, a type 10 without a
        // file, adds the upload mark.
        assertEquals("工牌录音 未接通", text(6, R.id.call_type));
        assertEquals("来电 未接通 未上传", text(7, R.id.call_type));
        playAndTap(adapter);
    }

    @Test
    public void customerDetailRowsShowEachTypeAndPlay() throws Exception {
        CustomerDetailAdapter adapter = show(CALLS, new CustomerDetailAdapter(activity, records(CALLS)),
                CustomerDetailAdapter.ItemClickCallback.class);
        assertEquals("去电 2分5秒", text(0, R.id.call_type));
        assertEquals(View.VISIBLE, view(0, R.id.tv_two_go).getVisibility());
        assertEquals("来电 2分5秒 未上传", text(1, R.id.call_type));
        assertEquals(RED, view(1, R.id.call_type).getCurrentTextColor());
        // Unlike ClearBucketListAdapter, this adapter marks the zero-length type 9 row as not
        // uploaded too.
        assertEquals("去电 未接通 未上传", text(2, R.id.call_type));
        assertEquals("去电 未接通", text(3, R.id.call_type));
        assertEquals("来电 恶意挂断", text(4, R.id.call_type));
        assertEquals("录音 1时2分5秒", text(5, R.id.call_type));
        // The type 60 row hides its name view; the type 28 row shows its number in place of a
        // fixed label.
        assertEquals(View.GONE, view(5, R.id.call_phone_name).getVisibility());
        assertEquals("13900000006", text(6, R.id.call_phone));
        playAndTap(adapter);
    }

    @Test
    public void wjlxRowsShowTypeDurationAndUploadAndPlay() throws Exception {
        String json = "[{type:'10', tel:'13900000001', tel_name:'王五', recording_time:'125', filePath:'/r/a.amr', location:'北京'},"
                + "{type:'9', tel:'13900000002', recording_time:'125'}, {type:'11', tel:'13900000003'}, {type:'60', recording_time:'5'}]";
        ClearBucketListWjlxAdapter adapter = show(json, new ClearBucketListWjlxAdapter(activity, records(json)),
                ClearBucketListWjlxAdapter.ItemClickCallback.class);
        // This adapter joins the number and tel_name with a newline, and shows type, duration and
        // upload state in separate views.
        assertEquals("13900000001\n王五", text(0, R.id.call_phone));
        assertEquals("来电", text(0, R.id.call_type));
        assertEquals("2分5秒", text(0, R.id.call_duration));
        assertEquals("已上传", text(0, R.id.upload_status));
        assertEquals(GREY, view(0, R.id.upload_status).getCurrentTextColor());
        assertEquals(View.VISIBLE, view(0, R.id.tv_two_go).getVisibility());
        assertEquals("位置信息：北京", text(0, R.id.call_address));
        assertEquals("去电", text(1, R.id.call_type));
        assertEquals("重新上传", text(1, R.id.upload_status));
        assertEquals(RED, view(1, R.id.upload_status).getCurrentTextColor());
        assertEquals("0秒", text(1, R.id.call_duration));
        // Type 11 hides the type view and puts its state in the upload field.
        assertEquals(View.GONE, view(2, R.id.call_type).getVisibility());
        assertEquals("未接通", text(2, R.id.upload_status));
        assertEquals("现场录音", text(3, R.id.call_phone));
        assertEquals("5秒", text(3, R.id.call_duration));
        playAndTap(adapter);
        // The adapter has its own getAudioFileVoiceTime; with strict player state checks, a source
        // that fails to load must give 0.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        ShadowMediaPlayer.addException(DataSource.toDataSource("/broken.amr"), new IOException());
        assertEquals(0, adapter.getAudioFileVoiceTime("/broken.amr"));
    }
}
