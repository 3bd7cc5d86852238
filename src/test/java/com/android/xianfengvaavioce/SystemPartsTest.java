/*
 * Covers three small framework pieces under Robolectric. FloatingActionButtonBehavior must lift a
 * view by the visible height of a Snackbar in a CoordinatorLayout. DialerBackupAgent must register
 * a single shared-preferences helper. ContentChangedFilter must suppress content-changed
 * accessibility events from one child only. The backup test reads private framework fields through
 * ReflectionHelpers, so it depends on those field names.
 */
package com.android.xianfengvaavioce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.xianfengvaavioce.list.ContentChangedFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SystemPartsTest {

    @Test
    public void theButtonRisesAboveTheShownPartOfASnackbar() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        // The design library's Snackbar needs an AppCompat theme to inflate its layout.
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        CoordinatorLayout parent = new CoordinatorLayout(activity);
        FrameLayout button = new FrameLayout(activity);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(100, 100);
        FloatingActionButtonBehavior behavior = new FloatingActionButtonBehavior(activity, null);
        params.setBehavior(behavior);
        parent.addView(button, params);
        activity.setContentView(parent);
        // The activity must be visible so the CoordinatorLayout lays out and dispatches
        // dependent-view changes to the behavior.
        controller.start().resume().visible();

        Snackbar snackbar = Snackbar.make(parent, "已保存", Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
        // Idling lets the Snackbar's show animation finish, so the bar has a height and its final
        // translation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View bar = snackbar.getView();
        assertTrue(behavior.layoutDependsOn(parent, button, bar));
        assertFalse(behavior.layoutDependsOn(parent, button, new View(activity)));
        assertTrue(bar.getHeight() > 0);
        // The expected offset is minus the bar height plus the bar's own translation, which is
        // minus the part of the bar that is on screen.
        assertEquals(-bar.getHeight() + bar.getTranslationY(), button.getTranslationY(), 0.5);

        // A bar of height h translated by h/2 leaves h/2 showing, so the button goes to -h/2.
        // Translated by 2h, -h + 2h is positive and the offset is clamped to 0.
        bar.setTranslationY(bar.getHeight() / 2f);
        behavior.onDependentViewChanged(parent, button, bar);
        assertEquals(-bar.getHeight() / 2f, button.getTranslationY(), 0.5);
        bar.setTranslationY(bar.getHeight() * 2f);
        behavior.onDependentViewChanged(parent, button, bar);
        assertEquals(0, button.getTranslationY(), 0);
    }

    @Test
    public void theBackupAgentBacksUpTheDialerPreferences() {
        DialerBackupAgent agent = Robolectric.setupBackupAgent(DialerBackupAgent.class);
        // Walks the agent's helper dispatcher through private field names to reach the helper key
        // and the preference file it backs up.
        Object dispatcher = ReflectionHelpers.getField(agent, "mDispatcher");
        Map<String, ?> helpers = ReflectionHelpers.getField(dispatcher, "mHelpers");
        SharedPreferencesBackupHelper helper = (SharedPreferencesBackupHelper) helpers.get("shared_pref");
        String[] groups = ReflectionHelpers.getField(helper, "mPrefGroups");
        assertEquals("com.android.dialer_preferences", groups[0]);
        // Exactly one helper is registered.
        assertEquals(1, helpers.size());
    }

    @Test
    public void theFilterDropsOnlyItsViewsContentChanges() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout parent = new LinearLayout(activity);
        View counted = new View(activity);
        View other = new View(activity);
        parent.addView(counted);
        parent.addView(other);
        // addToParent installs the filter as the parent's accessibility delegate, which is why it
        // is read back from parent.
        ContentChangedFilter.addToParent(counted);
        View.AccessibilityDelegate filter = parent.getAccessibilityDelegate();
        // Only TYPE_WINDOW_CONTENT_CHANGED from the registered child is dropped. The same event
        // from a sibling, and other event types from that child, pass.
        AccessibilityEvent changed = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        assertFalse(filter.onRequestSendAccessibilityEvent(parent, counted, changed));
        assertTrue(filter.onRequestSendAccessibilityEvent(parent, other, changed));
        assertTrue(filter.onRequestSendAccessibilityEvent(parent, counted,
                AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_CLICKED)));
    }
}
