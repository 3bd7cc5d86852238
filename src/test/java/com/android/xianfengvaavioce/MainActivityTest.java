/*
 * Robolectric tests of MainActivity. They cover the launch flow (consent screen,
 * TelListenerService, permission screen), the two tabbed lists of leads and data, the
 * licence-expiry reminder and the detail page. State is set before launch through
 * SharedPreferences. "phoneNum" in "phoneInfo" is the device number the lists are requested with,
 * and "islook" in "isLook" marks consent. Lists load from the server held by the StandIn rule, and
 * the device number decides the list size: StandIn.DEVICE gives 20 rows plus 2 on load more,
 * 13800000002 gives 3, and 13800000009 gives none. The helpers find a fragment's view by type,
 * wait for a row count, and pull a list only once it is idle.
 */
package com.android.xianfengvaavioce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.xianfengvaavioce.list.CustomerAddActivity;
import com.android.xianfengvaavioce.list.CustomerDataFragmentWJLX;
import com.android.xianfengvaavioce.list.CustomerDetialWJlxActivity;
import com.android.xianfengvaavioce.list.CustomerFragmentWJLX;
import com.android.xianfengvaavioce.net.FdUris;
import com.android.xianfengvaavioce.record.TelListenerService;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public StandIn standIn = new StandIn();

    private static void store(String file, String key, String value) {
        // commit() writes synchronously, so the activity sees the value as soon as it is created.
        RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** Launches the app with the device number as its input, consent given. */
    private static MainActivity launch(String phone) {
        store("phoneInfo", "phoneNum", phone);
        store("isLook", "islook", "1");
        return Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * Returns the root view of the first attached framework fragment of the given type. If there
     * is none, it throws an AssertionError naming the type.
     */
    private static View list(Activity activity, Class<?> type) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type);
    }

    private static RecyclerView rowsOf(View list, int count) {
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Waits for laid-out children as well as the adapter count, because name() and the row
        // clicks read child views, not adapter items.
        StandIn.waitFor(() -> rows.getAdapter().getItemCount() == count && rows.getChildCount() > 0);
        return rows;
    }

    /** Pulls the list down (refresh) or up (load more) once its last pull has settled. */
    private static void pull(View list, boolean more) {
        SmartRefreshLayout layout = list.findViewById(R.id.refreshLayout);
        StandIn.waitFor(() -> layout.getState() == RefreshState.None);
        // The assertion checks that the pull actually started; waiting for RefreshState.None first
        // keeps a pull that is still running from getting in the way.
        assertTrue(more ? layout.autoLoadMore() : layout.autoRefresh());
    }

    private static String name(RecyclerView rows, int index) {
        // The index counts laid-out child views, not adapter positions.
        return ((TextView) rows.getChildAt(index).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void firstLaunchAsksForConsentThenPermissions() {
        // With no "islook" stored, the launch must send the user to the consent screen.
        store("phoneInfo", "phoneNum", StandIn.DEVICE);
        MainActivity refused = Robolectric.setupActivity(MainActivity.class);
        // Answers the consent screen with 101, the refusal code from IsLookActivity, which makes
        // MainActivity finish.
        shadowOf(refused).receiveResult(shadowOf(refused).getNextStartedActivity(), 101, new Intent());
        assertTrue(refused.isFinishing());

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Intent consent = shadowOf(activity).getNextStartedActivity();
        assertEquals(IsLookActivity.class.getName(), consent.getComponent().getClassName());
        // The listener service is started on launch, before consent is given.
        assertEquals(TelListenerService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // Stores consent before sending back 100, as IsLookActivity does when the user agrees.
        store("isLook", "islook", "1");
        shadowOf(activity).receiveResult(consent, 100, new Intent());
        assertEquals(ForceRequestPermissionsActivity3.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withConsentItGoesOnAndTheTabsSwitchTheLists() {
        MainActivity activity = launch(StandIn.DEVICE);
        // With consent already stored, the first activity started is the permission screen.
        assertEquals(ForceRequestPermissionsActivity3.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        View clue = list(activity, CustomerFragmentWJLX.class);
        View data = list(activity, CustomerDataFragmentWJLX.class);
        assertTrue(clue.isShown());
        assertFalse(data.isShown());

        activity.findViewById(R.id.tv_data).performClick();
        // Switching tabs is polled rather than asserted at once.
        StandIn.waitFor(() -> data.isShown() && !clue.isShown());
        assertTrue(activity.findViewById(R.id.tv_data).isSelected());
        activity.findViewById(R.id.tv_add).performClick();
        assertEquals(CustomerAddActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLicenceNearItsEndIsRemindedOf() {
        RuntimeEnvironment.getApplication().getSharedPreferences("deviceinfo", Context.MODE_PRIVATE).edit()
                .putLong("limittime", System.currentTimeMillis() + 2 * 24 * 3600 * 1000L + 30000).commit();
        launch(StandIn.DEVICE);
        String text = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_ip)).getText().toString();
        assertTrue(text, text.contains("剩余时间为剩余: 2天0小时0分"));
    }

    @Test
    public void leadsPageLoadMoreRefreshAndOpenTheRowsPage() {
        MainActivity activity = launch(StandIn.DEVICE);
        // Takes the permission-screen start off the queue so later checks see only starts caused
        // by row clicks.
        shadowOf(activity).getNextStartedActivity();
        View clue = list(activity, CustomerFragmentWJLX.class);
        RecyclerView rows = rowsOf(clue, 20);
        assertEquals("线索01", name(rows, 0));

        // Load more appends this device's second page of 2 rows, giving 22.
        pull(clue, true);
        rowsOf(clue, 22);
        // A refresh drops the appended rows; the count must fall below 22 and settle at the first
        // page of 20.
        pull(clue, false);
        StandIn.waitFor(() -> rows.getAdapter().getItemCount() < 22);
        rowsOf(clue, 20);

        rows.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerDetialWJlxActivity.class.getName(), detail.getComponent().getClassName());
        // The row's URL is passed to the detail page as the "recordListBean" string extra.
        assertEquals("http://example.com/leads/1", detail.getStringExtra("recordListBean"));
        // The third row's URL is rejected with a toast, and no activity is started.
        rows.getChildAt(2).performClick();
        assertEquals("无效 url", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void dataPagesComeFromStudentData() {
        MainActivity activity = launch(StandIn.DEVICE);
        shadowOf(activity).getNextStartedActivity();
        // The data tab's list is filled from its own requests, with rows named 资料 and URLs under
        // /data/.
        activity.findViewById(R.id.tv_data).performClick();
        View data = list(activity, CustomerDataFragmentWJLX.class);
        RecyclerView rows = rowsOf(data, 20);
        assertEquals("资料01", name(rows, 0));
        pull(data, true);
        rowsOf(data, 22);
        rows.getChildAt(1).performClick();
        assertEquals("http://example.com/data/2", shadowOf(activity).getNextStartedActivity().getStringExtra("recordListBean"));
    }

    @Test
    public void aShortListStaysAtItsEndAndAnEmptyOneShowsNoData() {
        View clue = list(launch("13800000002"), CustomerFragmentWJLX.class);
        rowsOf(clue, 3);
        pull(clue, true);
        // Waits for the load-more to finish, because the count is already 3 and rowsOf alone would
        // pass before any reply came back.
        StandIn.waitFor(() -> ((SmartRefreshLayout) clue.findViewById(R.id.refreshLayout)).getState() == RefreshState.None);
        rowsOf(clue, 3);
        assertEquals(View.GONE, clue.findViewById(R.id.tv_nodata).getVisibility());

        // This number gets an empty data list, so only the no-data label shows.
        View empty = list(launch("13800000009"), CustomerDataFragmentWJLX.class);
        StandIn.waitFor(() -> empty.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void withoutADeviceNumberNothingIsAsked() throws Exception {
        // Stops the server so that any request would fail. The sleep and idle below give such a
        // failure time to post a toast, and none may appear.
        standIn.server.stop();
        View clue = list(launch(""), CustomerFragmentWJLX.class);
        assertEquals(View.VISIBLE, clue.findViewById(R.id.tv_nodata).getVisibility());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullsOnASlowNetworkLeaveNoStaleRowsAndAskForNoPageTwice() throws Exception {
        MainActivity activity = launch(StandIn.DEVICE);
        for (Class<?> type : new Class<?>[]{CustomerFragmentWJLX.class, CustomerDataFragmentWJLX.class}) {
            View page = list(activity, type);
            RecyclerView rows = rowsOf(page, 20);
            // The refresh clears the rows at once. The load-more that follows must finish empty
            // while the refresh is still waiting for a reply.
            synchronized (standIn.server) {
                // The server answers nothing until this block ends.
                pull(page, false);
                StandIn.waitFor(() -> rows.getChildCount() == 0);
                pull(page, true);
                SmartRefreshLayout layout = page.findViewById(R.id.refreshLayout);
                StandIn.waitFor(() -> layout.getState() == RefreshState.LoadFinish);
            }
            // Once the server answers, exactly one first page of 20 must remain. The late check
            // after sleeping and idling catches rows added twice or left over from the load-more.
            rowsOf(page, 20);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(20, rows.getAdapter().getItemCount());
            // Moves to the data tab so the loop's second pass works on a visible list.
            activity.findViewById(R.id.tv_data).performClick();
        }
    }

    @Test
    public void leavingBeforeTheServerFailsShowsNoToast() throws Exception {
        store("phoneInfo", "phoneNum", StandIn.DEVICE);
        store("isLook", "islook", "1");
        // Port 0 picks a free port. The socket accepts connections but never replies, so requests
        // stay pending until it is closed.
        ServerSocket silent = new ServerSocket(0);
        FdUris.BASE_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/";
        // The activity is destroyed before the pending request fails; closing the socket then
        // makes it fail, and no toast may follow.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        silent.close();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDetailPageLoadsItsUrl() {
        Intent intent = new Intent().putExtra("recordListBean", "http://example.com/leads/1");
        // The URL given in "recordListBean" must be loaded straight into the page's WebView.
        CustomerDetialWJlxActivity activity = Robolectric.buildActivity(CustomerDetialWJlxActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("http://example.com/leads/1", shadowOf(webView).getLastLoadedUrl());
    }
}
