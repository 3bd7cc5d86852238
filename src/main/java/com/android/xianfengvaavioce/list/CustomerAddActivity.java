/*
 * Lets the user create a new customer record or edit an existing one, chosen by the integer extra
 * "stauts" (1 means edit). initView binds the form fields and header. initData prefills the form
 * from a serialized record in edit mode, then loads the device's customer groups into a spinner
 * whose selection sets groupid. The submit view sends every form field, groupid and a time-based
 * token to the add or edit endpoint, then returns result 102 or 101 to the caller. A header action
 * opens a dialog that creates a new group on the server and then rebuilds the spinner through
 * groupList.
 */
package com.android.xianfengvaavioce.list;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.xianfengvaavioce.R;
import com.android.xianfengvaavioce.base.BaseActivity;
import com.android.xianfengvaavioce.net.CusstomerBean;
import com.android.xianfengvaavioce.net.CustomrGroup;
import com.android.xianfengvaavioce.net.FdUris;
import com.android.xianfengvaavioce.net.RestClient;
import com.android.xianfengvaavioce.net.RtnCodeBean;
import com.android.xianfengvaavioce.util.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 功能描述：添加客户
 */
public class CustomerAddActivity extends BaseActivity {

    private EditText et_phone;
    private EditText et_phonename;
    private EditText et_person_six;
    private EditText et_company;
    private EditText et_position;
    private EditText et_address;
    private EditText et_email;
    private EditText et_note;
    private ImageView iv_back;
    private TextView tv_normal;
    private TextView tv_normal_right;
    private RelativeLayout asks_take_sure;
    private String TAG = "CustomerAddActivity";

    /**
     * Group beans kept index-aligned with the spinner rows built in groupList: filler entries go
     * at the front so that list.get(i) is the group shown at spinner row i. For example, with
     * groups A and B in add mode the rows are 全部, A, B and list is A, A, B, so row 2 picks B.
     */
    private List<CustomrGroup.DataBean> list = new ArrayList<>();

    /**
     * 1 puts the screen in edit mode; any other value, including the default 0 when the extra is
     * absent, means add.
     */
    private int stauts;
    /**
     * Position passed in by the caller and returned unchanged in the edit result so the caller can
     * find the edited row.
     */
    private int positions;
    /**
     * Record being edited; set only in edit mode, and its fields are overwritten after a
     * successful edit before it is handed back.
     */
    private CusstomerBean.DataBean.RecordListBean recordListBean;
    private Spinner spinner;
    /**
     * Group id sent as the "group" parameter; an empty string stands for the 全部 choice, meaning no
     * group.
     */
    private String groupid = "";
    /**
     * Display name of the current group; in edit mode with a grouped record it is also the label
     * of the first spinner row.
     */
    private String groupidsapp = "";
    /**
     * Group id the record had on entry, reused when the edit-mode spinner stays on its first row.
     */
    private String groupids = "";
    private String groupid_duibi = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_add;
    }


    @Override
    protected void initView() {

        et_phone = findView(R.id.et_phone);
        et_phonename = findView(R.id.et_phonename);
        et_person_six = findView(R.id.et_person_six);
        et_company = findView(R.id.et_company);
        et_position = findView(R.id.et_position);
        et_address = findView(R.id.et_address);
        et_email = findView(R.id.et_email);
        et_note = findView(R.id.et_note);

        // findViewClick registers these views for clicks, which arrive in onHDClick; tv_normal is
        // only given text.
        iv_back = findViewClick(R.id.iv_back);
        tv_normal = findView(R.id.tv_normal);
        tv_normal_right = findViewClick(R.id.tv_normal_right);

        asks_take_sure = findViewClick(R.id.asks_take_sure);

        tv_normal.setText("客户资料");

        tv_normal_right.setText("添加分组");

        spinner = super.findViewById(R.id.spinner);

    }

    @Override
    protected void initData() {

        stauts = getIntent().getIntExtra("stauts", 0);
        positions = getIntent().getIntExtra("position", 0);

        // In edit mode only non-empty values from the record are written into the form.
        if (stauts == 1) {
            try {
                // Any exception in this block, for example from a missing extra or a null group
                // id, is swallowed by the empty catch, so later fields stay blank and the group
                // ids keep their defaults.
                recordListBean = (CusstomerBean.DataBean.RecordListBean) getIntent().getSerializableExtra("recordListBean");
                if (!TextUtils.isEmpty(recordListBean.getTel1())) {
                    et_phone.setText(recordListBean.getTel1());
                }
                if (!TextUtils.isEmpty(recordListBean.getName())) {
                    et_phonename.setText(recordListBean.getName());
                }
                if (!TextUtils.isEmpty(recordListBean.getGender())) {
                    et_person_six.setText(recordListBean.getGender());
                }
                if (!TextUtils.isEmpty(recordListBean.getCompany())) {
                    et_company.setText(recordListBean.getCompany());
                }
                if (!TextUtils.isEmpty(recordListBean.getPosition())) {
                    et_position.setText(recordListBean.getPosition());
                }
                if (!TextUtils.isEmpty(recordListBean.getEmail())) {
                    et_email.setText(recordListBean.getEmail());
                }
                if (!TextUtils.isEmpty(recordListBean.getAddress())) {
                    et_address.setText(recordListBean.getAddress());
                }
                if (!TextUtils.isEmpty(recordListBean.getNote())) {
                    et_note.setText(recordListBean.getNote());
                }
                // A group id of "-1" marks a record with no group; it maps to an empty id and the
                // 全部 label.
                if (!recordListBean.getApp_group_id().equals("-1")){
                    groupids = recordListBean.getApp_group_id();
                    groupidsapp = recordListBean.getApp_group();
                }else{
                    groupids = "";
                    groupidsapp = "全部";
                }
                Log.w(TAG,"groupids=  "+groupids+"  groupidsapp=  "+groupidsapp);

            } catch (Exception e) {

            }

        }

        // Runs after the prefill so groupidsapp already holds the record's group name, which
        // groupList uses as the first spinner label.
        groupList();

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // With no groups loaded, any selection falls through to the final else and means
                // 全部.
                if (list != null && list.size() > 0) {
                    // Edit mode with an existing group has two leading rows: row 0 keeps the
                    // original group id, row 1 clears it, and rows from 2 on map to list.get(i).
                    // Trace: original group G plus groups A and B gives rows G, 全部, A, B; choosing
                    // row 3 sets groupid to B's id and groupidsapp to B's name.
                    if (stauts == 1) {
                        if (!recordListBean.getApp_group_id().equals("-1")) {
                            if (i == 0) {
                                groupid = groupids;
                            } else if (i == 1) {
                                groupid = "";
                                groupidsapp = "全部";
                            } else {
                                groupid = list.get(i).getId();
                                groupidsapp = list.get(i).getName();
                            }
                        }else{
                            // Without an existing group only 全部 comes before the groups, so row 0
                            // clears the group and row i maps to list.get(i).
                            if (i == 0) {
                                groupid = "";
                                groupidsapp = "全部";
                            } else {
                                groupid = list.get(i).getId();
                                groupidsapp = list.get(i).getName();
                            }
                        }
                    } else {
                        if (i == 0) {
                            groupid = "";
                            groupidsapp = "全部";
                        } else {
                            groupid = list.get(i).getId();
                            groupidsapp = list.get(i).getName();
                        }
                    }
                } else {
                    groupid = "";
                    groupidsapp = "全部";
                }
                Log.w(TAG,"groupid=  "+groupids+"  groupidsapp=  "+groupidsapp);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    public void onHDClick(View v) {

        // The cases match the three views registered through findViewClick in initView.
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;
            case R.id.asks_take_sure:

                // The same submit view creates or updates, depending on the mode read in initData.
                if (stauts == 1) {
                    editCustomer();

                } else {
                    addCustomer();
                }

                break;

            case R.id.tv_normal_right:
                showAlterDialog();
                break;

            default:
                break;
        }

    }

    /**
     * Validates the form, then posts it as a new customer; on code "0000" it sets result 102 with
     * an empty Intent and finishes, otherwise it shows the server message or a connection error
     * and stays open.
     */
    private void addCustomer() {


        // Every request carries the device number as device_id, so nothing is sent until it is
        // set.
        if (TextUtils.isEmpty(FdUris.LOCALPHONENUM)) {

            Toast.makeText(CustomerAddActivity.this, "手机号未设置", Toast.LENGTH_SHORT).show();
            return;
        }

        // The contact phone is the only required form field; the others may be sent as empty
        // strings.
        if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {

            showToast("请输入联系人手机号");
            return;
        }

        final String phone = et_phone.getText().toString().trim();
        final String phonename = et_phonename.getText().toString().trim();
        final String person_six = et_person_six.getText().toString().trim();
        final String company = et_company.getText().toString().trim();
        final String position = et_position.getText().toString().trim();
        final String address = et_address.getText().toString().trim();
        final String note = et_note.getText().toString().trim();
        final String email = et_email.getText().toString().trim();

        // The progress dialog is dismissed in both callbacks below, whatever the outcome.
        showSimpleDialog();


        // The capacity hint of 1 only sizes the map at first; it grows to hold all the entries
        // added below.
        Map<String, String> map = new HashMap<>(1);

        // token1 is MD5Util.md5Decode32 applied to the current Unix time in whole seconds, the
        // http.agent system property and a fixed suffix joined together, so its value changes from
        // one second to the next.
        map.put("token1", MD5Util.md5Decode32((System.currentTimeMillis() / 1000) + System.getProperty("http.agent") + "YOUR_TOKEN_SALT"));
        map.put("device_id", FdUris.LOCALPHONENUM);
        map.put("tel1", phone);
        map.put("name", phonename);
        map.put("gender", person_six);
        map.put("company", company);
        map.put("position", position);
        map.put("address", address);
        map.put("note", note);
        map.put("email", email);
        // group is an empty string when 全部 is selected.
        map.put("group", groupid);


        // enqueue runs the request asynchronously; the results come back through the callback's
        // onResponse or onFailure.
        RestClient.getClient(FdUris.getBASE_Url()).addCustomer(map).enqueue(new Callback<RtnCodeBean>() {
            @Override
            public void onResponse(Response<RtnCodeBean> response, Retrofit retrofit) {

                if (response.isSuccess()) {

                    // A successful HTTP status is not enough: the body's code must be "0000" for
                    // the customer to count as added.
                    if ("0000".equals(response.body().getCode())) {
                        showToast("添加客户资料成功");

                        // Result code 102 tells the caller a customer was added; no data is
                        // attached.
                        setResult(102, new Intent());

                        finish();
                    } else {

                        Toast.makeText(CustomerAddActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CustomerAddActivity.this, "服务器链接失败 请联系客服管理员", Toast.LENGTH_SHORT).show();
                }
                dismissSimDialog();
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(CustomerAddActivity.this, "服务器链接失败 请联系客服管理员", Toast.LENGTH_SHORT).show();

                dismissSimDialog();

            }
        });

    }

    /**
     * Same validation and form fields as addCustomer plus the record id; on success the local
     * record is updated to match what was sent and returned to the caller.
     */
    private void editCustomer() {

        if (TextUtils.isEmpty(FdUris.LOCALPHONENUM)) {

            Toast.makeText(CustomerAddActivity.this, "手机号未设置", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {

            showToast("请输入联系人手机号");
            return;
        }


        final String phone = et_phone.getText().toString().trim();
        final String phonename = et_phonename.getText().toString().trim();
        final String person_six = et_person_six.getText().toString().trim();
        final String company = et_company.getText().toString().trim();
        final String position = et_position.getText().toString().trim();
        final String address = et_address.getText().toString().trim();
        final String note = et_note.getText().toString().trim();
        final String email = et_email.getText().toString().trim();

        showSimpleDialog();


        Map<String, String> map = new HashMap<>(1);

        map.put("token1", MD5Util.md5Decode32((System.currentTimeMillis() / 1000) + System.getProperty("http.agent") + "YOUR_TOKEN_SALT"));
        // id names the record being updated and comes from recordListBean, which initData reads
        // from the intent in edit mode.
        map.put("id", recordListBean.getId());
        map.put("device_id", FdUris.LOCALPHONENUM);
        map.put("tel1", phone);
        map.put("name", phonename);
        map.put("gender", person_six);
        map.put("company", company);
        map.put("position", position);
        map.put("address", address);
        map.put("note", note);
        map.put("email", email);
        map.put("group", groupid);


        RestClient.getClient(FdUris.getBASE_Url()).editCustomer(map).enqueue(new Callback<RtnCodeBean>() {
            @Override
            public void onResponse(Response<RtnCodeBean> response, Retrofit retrofit) {

                // The dialog is dismissed first here, so it closes on every response path, not
                // only on success.
                dismissSimDialog();
                if (response.isSuccess()) {

                    if ("0000".equals(response.body().getCode())) {
                        // The bean is updated locally from the submitted values rather than
                        // reloaded, so the caller gets the new state without another request.
                        recordListBean.setTel1(phone);
                        recordListBean.setName(phonename);
                        recordListBean.setGender(person_six);
                        recordListBean.setCompany(company);
                        recordListBean.setPosition(position);
                        recordListBean.setAddress(address);
                        recordListBean.setNote(note);
                        recordListBean.setEmail(email);
                        // groupid and groupidsapp hold the last spinner choice; with 全部 they are
                        // "" and 全部, and "" is stored as is rather than turned back into "-1".
                        recordListBean.setApp_group_id(groupid);
                        recordListBean.setApp_group(groupidsapp);
                        Log.w(TAG, "" + groupid);

                        // Result 101 carries the list position and the updated bean, which travels
                        // as a Serializable extra just as initData read it.
                        setResult(101, (new Intent().putExtra("position", positions).putExtra("recordListBean", recordListBean)));
                        showToast("编辑客户资料成功");
                        finish();
                    } else {

                        Toast.makeText(CustomerAddActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CustomerAddActivity.this, "服务器链接失败 请联系客服管理员", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(CustomerAddActivity.this, "服务器链接失败 请联系客服管理员", Toast.LENGTH_SHORT).show();

                dismissSimDialog();

            }
        });

    }


    /**
     * Fetches the device's groups and rebuilds the spinner adapter and list together so their
     * indices stay aligned; it runs from initData and again after each add-group response.
     */
    private void groupList() {

        if (TextUtils.isEmpty(FdUris.LOCALPHONENUM)) {

            Toast.makeText(CustomerAddActivity.this, "手机号未设置", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> map = new HashMap<>(1);

        map.put("token1", MD5Util.md5Decode32((System.currentTimeMillis() / 1000) + System.getProperty("http.agent") + "YOUR_TOKEN_SALT"));
        map.put("device_id", FdUris.LOCALPHONENUM);


        // Labels for the spinner rows; the adapter below reads them by position in
        // getDropDownView.
        final List<String> arrayList = new ArrayList<>();
        RestClient.getClient(FdUris.getBASE_Url()).groupList(map).enqueue(new Callback<CustomrGroup>() {
            @Override
            public void onResponse(Response<CustomrGroup> response, Retrofit retrofit) {

                if (response.isSuccess()) {

                    if ("0000".equals(response.body().getCode())) {
                        if (response.body().getData() != null && response.body().getData().size() > 0) {


                            // Both lists are cleared so that a reload after adding a group
                            // replaces the rows instead of appending to them.
                            arrayList.clear();
                            list.clear();

                            // Leading rows: in edit mode with a group, the record's group name and
                            // then 全部; otherwise just 全部. Each leading row gets a copy of the
                            // first group in list only to keep indices aligned, and the selection
                            // listener never reads those filler entries.
                            if (stauts == 1) {
                                if (!recordListBean.getApp_group_id().equals("-1")) {

                                    arrayList.add(groupidsapp);
                                    list.add(response.body().getData().get(0));

                                    arrayList.add("全部");
                                    list.add(response.body().getData().get(0));

                                }else{
                                    arrayList.add("全部");
                                    list.add(response.body().getData().get(0));
                                }
                            } else {
                                arrayList.add("全部");
                                list.add(response.body().getData().get(0));
                            }

                            for (int i = 0; i < response.body().getData().size(); i++) {
                                arrayList.add(response.body().getData().get(i).getName());
                                list.add(response.body().getData().get(i));
                            }
                            // The closed spinner shows spinner_checked_text through the adapter's
                            // default view, while each dropdown row inflates spinner_item_layout
                            // afresh and sets its label from arrayList at that position.
                            ArrayAdapter<String> customerGroupAdapter = new ArrayAdapter<String>(CustomerAddActivity.this, R.layout.spinner_checked_text, arrayList) {
                                @Override
                                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                    View inflate = View.inflate(getContext(), R.layout.spinner_item_layout, null);
                                    TextView textView = inflate.findViewById(R.id.spinner_item_label);
                                    textView.setText(arrayList.get(position));

                                    return inflate;
                                }
                            };

                            spinner.setAdapter(customerGroupAdapter);
                        } else {

                            // With an empty group list only 全部 is offered and groupid is cleared;
                            // list is not cleared in this branch.
                            arrayList.clear();
                            arrayList.add("全部");
                            groupid = "";

                            ArrayAdapter<String> customerGroupAdapter = new ArrayAdapter<String>(CustomerAddActivity.this, R.layout.spinner_checked_text, arrayList) {
                                @Override
                                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                    View inflate = View.inflate(getContext(), R.layout.spinner_item_layout, null);
                                    TextView textView = inflate.findViewById(R.id.spinner_item_label);
                                    textView.setText(arrayList.get(position));

                                    return inflate;
                                }
                            };

                            spinner.setAdapter(customerGroupAdapter);
                        }
                    } else {

                        // A non-"0000" code shows the server message; an unsuccessful HTTP status
                        // shows nothing and leaves the spinner unchanged.
                        Toast.makeText(CustomerAddActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(CustomerAddActivity.this, "服务器链接失败 请联系客服管理员", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Shows a full-width dialog that reuses the dialog_set_ip layout, with its title and hint
     * replaced, where the user types a new group name.
     */
    private void showAlterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View dialogView = inflater.inflate(R.layout.dialog_set_ip, null);
        TextView dialog_title = dialogView.findViewById(R.id.dialog_title);
        final EditText et_ip =  dialogView.findViewById(R.id.et_ip);

        dialog_title.setText("添加客户分组");
        et_ip.setHint("请输入客户分组");
        TextView tv_cancle = dialogView.findViewById(R.id.tv_cancle);
        TextView tv_sure = dialogView.findViewById(R.id.tv_sure);

        // setContentView is called after show because an AlertDialog installs its own content when
        // first shown, which would replace a layout set before that.
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(dialogView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();

        //宽高
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置dialog对话框的输入法显示模式
        attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        //背景变暗
        attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Dims the activity behind the dialog by half; the flags assignment replaces any flags the
        // window had.
        attributes.dimAmount = 0.5f;

        window.setAttributes(attributes);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Emptiness is checked on the raw text, while the trimmed text is what gets sent.
                if (TextUtils.isEmpty(et_ip.getText().toString())) {
                    Toast.makeText(CustomerAddActivity.this, "请输入分组名称", Toast.LENGTH_LONG).show();
                    return;
                }
                String groupName = et_ip.getText().toString().trim();

                // The dialog closes at once; the outcome is reported later by the toasts in
                // addgroup.
                addgroup(groupName);

                dialog.dismiss();

            }
        });

    }

    /**
     * Posts a new group name for this device, shows the result as a toast, then reloads the
     * spinner.
     */
    private void addgroup(final String groupName) {

        if (TextUtils.isEmpty(FdUris.LOCALPHONENUM)) {

            Toast.makeText(CustomerAddActivity.this, "手机号未设置", Toast.LENGTH_SHORT).show();
            return;
        }
        showSimpleDialog();
        Map<String, String> map = new HashMap<>(1);

        map.put("token1", MD5Util.md5Decode32((System.currentTimeMillis() / 1000) + System.getProperty("http.agent") + "YOUR_TOKEN_SALT"));
        map.put("device_id", FdUris.LOCALPHONENUM);
        map.put("name", groupName);


        RestClient.getClient(FdUris.getBASE_Url()).addGroup(map).enqueue(new Callback<RtnCodeBean>() {
            @Override
            public void onResponse(Response<RtnCodeBean> response, Retrofit retrofit) {

                if (response.isSuccess()) {

                    // Either the body's success flag or a "0000" code counts as success.
                    if (response.body().isSuccess() || "0000".equals(response.body().getCode())) {

                        Toast.makeText(CustomerAddActivity.this, "添加客户分组成功", Toast.LENGTH_SHORT).show();

                    } else {

                        Toast.makeText(CustomerAddActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CustomerAddActivity.this, "服务器链接失败 请联系客服管理员", Toast.LENGTH_SHORT).show();
                }
                // The groups are reloaded after any HTTP response, including errors, so the
                // spinner matches the server; a transport failure skips the reload.
                groupList();
                dismissSimDialog();
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(CustomerAddActivity.this, "服务器链接失败 请联系客服管理员", Toast.LENGTH_SHORT).show();

                dismissSimDialog();
            }
        });
    }

}
