/*
 * Robolectric tests that start ForceRequestPermissionsActivity3 with an int "stuats" extra and
 * check which permissions it asks for under request code 100. They then pass answers back through
 * onRequestPermissionsResult. If every permission is granted, it toasts and finishes. A denial
 * brings up a dialog: the positive button opens this app's details page in Settings, and the
 * negative button finishes without opening that page. With nothing left to ask, the activity
 * finishes without a request and toasts only when stuats is 1.
 */
package com.android.xianfengvaavioce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForceRequestPermissionsActivity3Test {

    /**
     * setup() runs create, start and resume, so any permission request has already been made when
     * this returns.
     */
    private static ForceRequestPermissionsActivity3 launch(int stuats) {
        Intent intent = new Intent().putExtra("stuats", stuats);
        return Robolectric.buildActivity(ForceRequestPermissionsActivity3.class, intent).setup().get();
    }

    /**
     * Checks that the activity is still open and waiting for an answer to a request with code 100,
     * and returns that request.
     */
    private static ShadowActivity.PermissionsRequest asked(ForceRequestPermissionsActivity3 activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertFalse(activity.isFinishing());
        return request;
    }

    @Test
    public void missingPermissionsAreAskedForAndAllGrantedCloses() {
        // With PHONE granted beforehand, ANSWER_PHONE_CALLS is expected to be the first permission
        // asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ForceRequestPermissionsActivity3.PHONE);
        ForceRequestPermissionsActivity3 activity = launch(0);
        String[] permissions = asked(activity).requestedPermissions;
        assertEquals(ForceRequestPermissionsActivity3.ANSWER_PHONE_CALLS, permissions[0]);
        // A new int array holds only zeros, and PERMISSION_GRANTED is 0, so this answer grants
        // every requested permission.
        int[] results = new int[permissions.length];
        activity.onRequestPermissionsResult(100, permissions, results);
        assertEquals("权限全部开启", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDenialOffersThisAppsSettings() {
        ForceRequestPermissionsActivity3 activity = launch(0);
        String[] permissions = asked(activity).requestedPermissions;
        int[] results = new int[permissions.length];
        // Denies only the fourth entry, so this relies on at least four permissions being
        // requested when nothing was granted beforehand.
        results[3] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(100, permissions, results);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的权限未全部开启,可能会影响您的app正常使用,是否去设置？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click on the main looper before the activity's state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI is "package:" followed by the app's package name, which points Settings at
        // this app.
        assertEquals("package:com.android.xianfengvaavioce", settings.getDataString());

        // A second, fresh activity gets the same partly denied answer so the negative button can
        // be tested in its own dialog.
        ForceRequestPermissionsActivity3 other = launch(0);
        other.onRequestPermissionsResult(100, permissions, results);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
        assertFalse(Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(shadowOf(other).getNextStartedActivity().getAction()));
    }

    @Test
    public void withNothingLeftToAskItClosesAndToastsOnlyForStuats1() {
        ForceRequestPermissionsActivity3 probe = launch(0);
        // The probe collects the full list of requested permissions; granting all of them leaves
        // nothing to ask on the next launch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked(probe).requestedPermissions);
        // Clears earlier toasts so the null check below reflects only the quiet launch.
        ShadowToast.reset();
        ForceRequestPermissionsActivity3 quiet = launch(0);
        assertTrue(quiet.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(quiet).getLastRequestedPermission());

        // Same fully granted state, but stuats 1 adds the toast.
        assertTrue(launch(1).isFinishing());
        assertEquals("权限全部开启", ShadowToast.getTextOfLatestToast());
    }
}
