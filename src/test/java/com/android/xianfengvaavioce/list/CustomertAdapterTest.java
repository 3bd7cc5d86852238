/*
 * Tests CustomertAdapter bound to a RecyclerView in a plain activity, with records parsed from
 * short JSON. It checks which fields show, and that unfolding a row fetches call counts for its
 * number from the server the StandIn rule starts. It also checks that rebinding a row to another
 * record shows that record's counts, and that the phone icon dials while row taps reach
 * ItemClickCallback.
 */
package com.android.xianfengvaavioce.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.xianfengvaavioce.R;
import com.android.xianfengvaavioce.StandIn;
import com.android.xianfengvaavioce.net.CusstomerBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomertAdapterTest {
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Each callback appends its name and position, so the order of taps can be asserted as one
     * string.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private List<CusstomerBean.DataBean.RecordListBean> records;
    private RecyclerView list;

    private View row(int position, int id) {
        return list.getChildAt(position).findViewById(id);
    }

    private String text(int position, int id) {
        return ((TextView) row(position, id)).getText().toString();
    }

    private void show(String json) {
        activity = Robolectric.setupActivity(Activity.class);
        // Gson's lenient reader accepts the unquoted keys and single quotes; fields absent from
        // the JSON stay null.
        records = new Gson().fromJson(json, new TypeToken<List<CusstomerBean.DataBean.RecordListBean>>() {}.getType());
        CustomertAdapter adapter = new CustomertAdapter(activity, records);
        adapter.setItemclickcallback(new CustomertAdapter.ItemClickCallback() {
            public void clickItem(int position) { calls.add("click " + position); }
            public void childItemClick(View v, int position) { calls.add("child " + position); }
            public void clickLonghItem(int position) { calls.add("long " + position); }
            public void seeContent(int position) { calls.add("see " + position); }
        });
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling the main looper lets the RecyclerView lay out its rows, so getChildAt returns
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fieldsShowOnlyWhenSet() {
        show("[{tel1:'13900000001', name:'王五', company:'某公司', gender:'男', app_group:'VIP'}, {name:'赵六'}]");
        assertEquals("13900000001", text(0, R.id.tv_phone));
        // Set fields get a label prefix; the note and the call-count line stay GONE here.
        assertEquals("公司：某公司", text(0, R.id.tv_pioneer));
        assertEquals("性别：男", text(0, R.id.tv_sex));
        assertEquals("分组：VIP", text(0, R.id.tv_grouds));
        assertEquals(View.GONE, row(0, R.id.tv_note).getVisibility());
        assertEquals(View.GONE, row(0, R.id.tv_phone_shu).getVisibility());
        // The second record has only a name, so its phone and company views are hidden.
        assertEquals(View.GONE, row(1, R.id.tv_phone).getVisibility());
        assertEquals(View.GONE, row(1, R.id.tv_pioneer).getVisibility());
        assertEquals("赵六", text(1, R.id.tv_name));
    }

    @Test
    public void unfoldingFetchesTheCallCountsAndFoldingHidesThem() {
        show("[{tel1:'13900000001', name:'王五'}]");
        // Tapping re_add flips is_add on the record itself and shows the folded content at once;
        // the counts arrive later from the server.
        row(0, R.id.re_add).performClick();
        assertTrue(records.get(0).getIs_add());
        assertEquals(View.VISIBLE, row(0, R.id.re_add_content).getVisibility());
        StandIn.waitFor(() -> row(0, R.id.tv_phone_shu2).getVisibility() == View.VISIBLE);
        // The expected counts for 13900000001 come from the data the server holds for that number.
        assertEquals("来电：2    去电：1    未接：1", text(0, R.id.tv_phone_shu2));

        row(0, R.id.re_add).performClick();
        assertFalse(records.get(0).getIs_add());
        assertEquals(View.GONE, row(0, R.id.re_add_content).getVisibility());
    }

    @Test
    public void aRowBoundToAnotherContactShowsThatContactsCounts() {
        show("[{tel1:'13900000001'}]");
        row(0, R.id.re_add).performClick();
        StandIn.waitFor(() -> "来电：2    去电：1    未接：1".equals(text(0, R.id.tv_phone_shu2)));
        // Replacing the record and notifying rebinds the same row view. The text must change to
        // the new number's counts instead of keeping the earlier ones.
        records.set(0, new Gson().fromJson("{tel1:'13900000002', is_add:true}", CusstomerBean.DataBean.RecordListBean.class));
        list.getAdapter().notifyDataSetChanged();
        StandIn.waitFor(() -> "来电：0    去电：1    未接：0".equals(text(0, R.id.tv_phone_shu2)));
        assertEquals(View.VISIBLE, row(0, R.id.tv_phone_shu2).getVisibility());
    }

    @Test
    public void thePhoneIconCallsAndTheRowReportsTaps() {
        show("[{tel1:'13900000001'}, {name:'赵六'}]");
        row(0, R.id.img_phone).performClick();
        // The icon starts an ACTION_CALL intent with a tel: URI; a record without tel1 gets a
        // toast instead.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
        row(1, R.id.img_phone).performClick();
        assertEquals("拨打该电话无效", ShadowToast.getTextOfLatestToast());

        list.getChildAt(1).performClick();
        list.getChildAt(1).performLongClick();
        row(0, R.id.tv_see_content).performClick();
        // The row 1 tap and long press, then row 0's see-content button, report their own
        // positions in tap order.
        assertEquals("[click 1, long 1, see 0]", calls.toString());
    }
}
