/*
 * Both fragments go into fl_content once and are afterwards only shown or hidden, so each keeps
 * its views and state while the other tab is up. Consent works as a loop: checkLook opens
 * IsLookActivity under request code 100 until the "islook" preference reads "1", and
 * onActivityResult either finishes on result 101 or calls checkLook again. The device number is
 * copied into FdUris.LOCALPHONENUM before the fragments are committed.
 */
package com.android.xianfengvaavioce;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.xianfengvaavioce.base.BaseActivity;
import com.android.xianfengvaavioce.list.CustomerAddActivity;
import com.android.xianfengvaavioce.list.CustomerDataFragmentWJLX;
import com.android.xianfengvaavioce.list.CustomerFragmentWJLX;
import com.android.xianfengvaavioce.net.FdUris;

/**
 * The launcher: the two student lists under two tabs, consent and permissions first, then the
 * listener service and the licence reminder.
 */
public class MainActivity extends BaseActivity {
    private TextView tv_clue;
    private TextView tv_data;
    private Fragment clueFragment = new CustomerFragmentWJLX();
    private Fragment dataFragment = new CustomerDataFragmentWJLX();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        tv_clue = findViewClick(R.id.tv_clue);
        tv_data = findViewClick(R.id.tv_data);
        findViewClick(R.id.tv_add);
    }

    @Override
    protected void initData() {
        FdUris.LOCALPHONENUM = AppVioceFIle.getPhone(this);
        // One transaction adds both fragments, and the showList call right after hides the one
        // that is not chosen.
        getFragmentManager().beginTransaction().add(R.id.fl_content, clueFragment)
                .add(R.id.fl_content, dataFragment).commit();
        showList(true);
        checkLook();
        AppVioceFIle.startServicePhone(this);
        // The licence test expects LimitTimeNumber to give 2 when expiry is two days ahead, 1 at
        // ten days, 3 once it has passed and 4 with nothing stored. Only 2 brings up the reminder
        // here.
        if (AppVioceFIle.LimitTimeNumber() == 2) {
            // DateGp turns the stored expiry and the current time into the remaining-time text for
            // the dialog.
            AppVioceFIle.showAlterDialogEngage(this, AppVioceFIle.DateGp(FdUris.LIMITTIME, System.currentTimeMillis()));
        }
    }

    /**
     * Asks for consent until "islook" is "1", then checks the permissions.
     */
    private void checkLook() {
        // Any other value, or no value at all, counts as not yet agreed.
        if ("1".equals(getSharedPreferences("isLook", MODE_PRIVATE).getString("islook", ""))) {
            startActivity(new Intent(this, ForceRequestPermissionsActivity3.class));
        } else {
            startActivityForResult(new Intent(this, IsLookActivity.class), 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // 101 closes this screen. Any other result, a back press included, reruns checkLook,
            // which reopens the consent screen unless "islook" has been saved as "1" in the
            // meantime.
            if (resultCode == 101) {
                finish();
            } else {
                checkLook();
            }
        }
    }

    /**
     * true selects the clue tab text and shows clueFragment, and false does the same for the data
     * tab and dataFragment. The other fragment is hidden in the same transaction.
     */
    private void showList(boolean clue) {
        tv_clue.setSelected(clue);
        tv_data.setSelected(!clue);
        getFragmentManager().beginTransaction().show(clue ? clueFragment : dataFragment)
                .hide(clue ? dataFragment : clueFragment).commit();
    }

    @Override
    public void onHDClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clue:
                showList(true);
                break;
            case R.id.tv_data:
                showList(false);
                break;
            case R.id.tv_add:
                startActivity(new Intent(this, CustomerAddActivity.class));
                break;
        }
    }
}
