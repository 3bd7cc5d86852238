/*
 * Tests IsLookActivity, the privacy-policy consent screen. Agreeing stores "1" under "islook" in
 * the "isLook" preferences and finishes with result 100. Refusing opens a confirm dialog: cancel
 * just closes it, and sure finishes with result 101 without storing anything. The back key and
 * touches outside the buttons only toast a reminder to read the policy.
 */
package com.android.xianfengvaavioce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IsLookActivityTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void showsThePolicyAndAgreeingStoresConsent() {
        IsLookActivity activity = Robolectric.setupActivity(IsLookActivity.class);
        TextView content = activity.findViewById(R.id.tv_content);
        // The policy text is polled for its consent sentence instead of being asserted at once
        // after setup.
        StandIn.waitFor(() -> content.getText().toString().contains("点击“同意”即表示"));

        activity.findViewById(R.id.tv_mine_up_teacher).performClick();
        // getString falls back to "" here, so the assertion fails if nothing was stored.
        assertEquals("1", activity.getSharedPreferences("isLook", 0).getString("islook", ""));
        assertEquals(100, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusingAsksAgainAndOnlySureEndsTheScreen() {
        IsLookActivity activity = Robolectric.setupActivity(IsLookActivity.class);
        activity.findViewById(R.id.tv_mine_no).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // Cancel closes the dialog but must leave the activity open, so the user can decide again.
        dialog.findViewById(R.id.tv_cancle).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // A second refusal opens a new dialog, which getLatestDialog returns instead of the
        // dismissed one.
        activity.findViewById(R.id.tv_mine_no).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals(101, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Refusing writes no consent, so the key still reads as the "" fallback.
        assertEquals("", activity.getSharedPreferences("isLook", 0).getString("islook", ""));
    }

    @Test
    public void backKeyAndStrayTouchesOnlyAskToRead() {
        IsLookActivity activity = Robolectric.setupActivity(IsLookActivity.class);
        // onKeyDown returns false for the back key here, and the screen stays open.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("请阅读隐私政策", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A bare ACTION_DOWN at (1, 1) sent to the activity itself rather than to one of its
        // buttons.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("请阅读隐私政策", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
