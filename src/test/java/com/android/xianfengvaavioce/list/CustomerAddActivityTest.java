/*
 * Drives CustomerAddActivity end to end against the server the StandIn rule starts, and reads the
 * stored customers back from it. Tests cover adding a customer, editing a passed-in record, adding
 * a group through the dialog, and refusing to post without a device number or a phone. They also
 * cover how an HTTP failure, a refused update and an unreachable server are reported. Replies
 * arrive through the main looper, so every step that depends on the server goes through
 * StandIn.waitFor.
 */
package com.android.xianfengvaavioce.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.xianfengvaavioce.R;
import com.android.xianfengvaavioce.StandIn;
import com.android.xianfengvaavioce.net.CusstomerBean;
import com.android.xianfengvaavioce.net.FdUris;
import com.android.xianfengvaavioce.net.RestClient;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CustomerAddActivityTest {
    /**
     * The rule starts a new server on a free port before each test and sets the base URL and
     * device number that the activity reads.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Creates a group synchronously through RestClient and requires reply code 0000, so later
     * spinner counts are known.
     */
    private void addGroup(String name) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("device_id", StandIn.DEVICE);
        map.put("name", name);
        assertEquals("0000", RestClient.getClient(FdUris.getBASE_Url()).addGroup(map).execute().body().getCode());
    }

    private static Spinner spinnerWith(CustomerAddActivity activity, int count) {
        Spinner spinner = activity.findViewById(R.id.spinner);
        // Groups load asynchronously, so this waits until the adapter is set and holds the
        // expected number of entries.
        StandIn.waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == count);
        return spinner;
    }

    private static void type(CustomerAddActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void addingPostsTheFormWithTheChosenGroup() throws Exception {
        addGroup("老客户");
        addGroup("新客户");
        CustomerAddActivity activity = Robolectric.setupActivity(CustomerAddActivity.class);
        // Three entries: the all entry first, then the two groups in the order they were added.
        Spinner spinner = spinnerWith(activity, 3);
        assertEquals("全部", spinner.getAdapter().getItem(0));
        assertEquals("新客户", spinner.getAdapter().getItem(2));
        // Position 2 is the second group added; the posted customer must carry its name as
        // app_group.
        spinner.setSelection(2);
        // The surrounding spaces are expected to be trimmed before posting.
        type(activity, R.id.et_phone, " 13900000001 ");
        type(activity, R.id.et_phonename, "王五");
        type(activity, R.id.et_company, "某公司");

        activity.findViewById(R.id.asks_take_sure).performClick();
        StandIn.waitFor(activity::isFinishing);
        // 102 marks a completed add; the edit test expects 101.
        assertEquals(102, shadowOf(activity).getResultCode());
        Map<String, String> customer = standIn.server.customers(StandIn.DEVICE).get(0);
        assertEquals("13900000001", customer.get("tel1"));
        assertEquals("王五", customer.get("name"));
        assertEquals("某公司", customer.get("company"));
        assertEquals("新客户", customer.get("app_group"));
    }

    @Test
    public void editingPrefillsTheFormAndReturnsTheUpdatedRecord() throws Exception {
        addGroup("老客户");
        addGroup("新客户");
        Map<String, String> map = new HashMap<>();
        map.put("device_id", StandIn.DEVICE);
        map.put("tel1", "13900000001");
        // Group 2 is the second group created above; the record JSON below uses the same id.
        map.put("group", "2");
        RestClient.getClient(FdUris.getBASE_Url()).addCustomer(map).execute();
        CusstomerBean.DataBean.RecordListBean record = new Gson().fromJson("{id:'3', tel1:'13900000001', name:'王五',"
                + " note:'回访', app_group_id:'2', app_group:'新客户'}", CusstomerBean.DataBean.RecordListBean.class);
        // stauts 1 selects edit mode, and position is only echoed back in the result intent.
        Intent intent = new Intent().putExtra("stauts", 1).putExtra("recordListBean", record).putExtra("position", 4);
        CustomerAddActivity activity = Robolectric.buildActivity(CustomerAddActivity.class, intent).setup().get();
        assertEquals("王五", ((EditText) activity.findViewById(R.id.et_phonename)).getText().toString());
        assertEquals("回访", ((EditText) activity.findViewById(R.id.et_note)).getText().toString());
        // In edit mode the record's own group comes first, then the all entry and both groups,
        // four in all.
        Spinner spinner = spinnerWith(activity, 4);
        assertEquals("新客户", spinner.getAdapter().getItem(0));
        assertEquals("全部", spinner.getAdapter().getItem(1));

        type(activity, R.id.et_phonename, "王六");
        activity.findViewById(R.id.asks_take_sure).performClick();
        StandIn.waitFor(activity::isFinishing);
        // 101 marks an edit. The result carries the position and the updated record, with its
        // group id and name unchanged.
        assertEquals(101, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(4, result.getIntExtra("position", 0));
        CusstomerBean.DataBean.RecordListBean updated =
                (CusstomerBean.DataBean.RecordListBean) result.getSerializableExtra("recordListBean");
        assertEquals("王六", updated.getName());
        assertEquals("2", updated.getApp_group_id());
        assertEquals("新客户", updated.getApp_group());
        // The server's copy is updated as well.
        assertEquals("王六", standIn.server.customers(StandIn.DEVICE).get(0).get("name"));
        assertEquals("新客户", standIn.server.customers(StandIn.DEVICE).get(0).get("app_group"));
    }

    @Test
    public void addingAGroupNeedsANameAndReloadsTheSpinner() {
        CustomerAddActivity activity = Robolectric.setupActivity(CustomerAddActivity.class);
        // A single entry means only the all entry, since no groups exist yet.
        spinnerWith(activity, 1);
        activity.findViewById(R.id.tv_normal_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with an empty name only shows a toast and leaves the dialog open.
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入分组名称", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.et_ip)).setText("VIP");
        dialog.findViewById(R.id.tv_sure).performClick();
        assertFalse(dialog.isShowing());
        // After a successful add the spinner reloads with the new group after the all entry.
        Spinner spinner = spinnerWith(activity, 2);
        assertEquals("VIP", spinner.getAdapter().getItem(1));
        assertEquals("添加客户分组成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutADeviceNumberOrAPhoneNothingIsPosted() {
        // With the device number cleared, onCreate shows the warning, and submitting repeats it
        // even though a phone is typed.
        FdUris.LOCALPHONENUM = "";
        CustomerAddActivity activity = Robolectric.setupActivity(CustomerAddActivity.class);
        assertEquals("手机号未设置", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        type(activity, R.id.et_phone, "13900000001");
        activity.findViewById(R.id.asks_take_sure).performClick();
        assertEquals("手机号未设置", ShadowToast.getTextOfLatestToast());

        FdUris.LOCALPHONENUM = StandIn.DEVICE;
        // A phone made of spaces counts as missing.
        type(activity, R.id.et_phone, "  ");
        activity.findViewById(R.id.asks_take_sure).performClick();
        assertEquals("请输入联系人手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Neither attempt reached the server.
        assertTrue(standIn.server.customers(StandIn.DEVICE).isEmpty());
    }

    @Test
    public void aFailedHttpStatusIsShownAndClosesTheLoadingDialog() {
        // Every request now goes to a path under "none/", which this test expects the server to
        // answer with an error status.
        FdUris.BASE_URL += "none/";
        CusstomerBean.DataBean.RecordListBean record = new Gson().fromJson("{id:'1', app_group_id:'-1'}",
                CusstomerBean.DataBean.RecordListBean.class);
        CustomerAddActivity activity = null;
        // Runs once in add mode and once in edit mode; each submit must report the failure and
        // close the loading dialog.
        for (Intent intent : new Intent[]{new Intent(), new Intent().putExtra("stauts", 1).putExtra("recordListBean", record)}) {
            activity = Robolectric.buildActivity(CustomerAddActivity.class, intent).setup().get();
            type(activity, R.id.et_phone, "13900000001");
            activity.findViewById(R.id.asks_take_sure).performClick();
            failureShown(activity);
        }
        // The group dialog on the last activity must handle the same failure.
        activity.findViewById(R.id.tv_normal_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_ip)).setText("VIP");
        dialog.findViewById(R.id.tv_sure).performClick();
        failureShown(activity);
    }

    private static void failureShown(CustomerAddActivity activity) {
        // The loading dialog appears synchronously on submit and must be dismissed once the
        // failure arrives.
        assertTrue(activity.proDialog.isShowing());
        StandIn.waitFor(() -> "服务器链接失败 请联系客服管理员".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.proDialog.isShowing());
        // Clears toasts so the next wait cannot match an earlier message.
        ShadowToast.reset();
    }

    @Test
    public void theServersRefusalAndAbsenceAreShown() {
        // Id 99 is not on the server, so the update is refused with a message and the activity
        // stays open.
        CusstomerBean.DataBean.RecordListBean record = new Gson().fromJson("{id:'99', tel1:'13900000001',"
                + " app_group_id:'-1'}", CusstomerBean.DataBean.RecordListBean.class);
        Intent intent = new Intent().putExtra("stauts", 1).putExtra("recordListBean", record);
        CustomerAddActivity activity = Robolectric.buildActivity(CustomerAddActivity.class, intent).setup().get();
        spinnerWith(activity, 1);
        activity.findViewById(R.id.asks_take_sure).performClick();
        StandIn.waitFor(() -> "客户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // With the server stopped, the next submit becomes a connection failure, shown with the
        // same message as an HTTP error.
        standIn.server.stop();
        activity.findViewById(R.id.asks_take_sure).performClick();
        StandIn.waitFor(() -> "服务器链接失败 请联系客服管理员".equals(ShadowToast.getTextOfLatestToast()));
    }
}
