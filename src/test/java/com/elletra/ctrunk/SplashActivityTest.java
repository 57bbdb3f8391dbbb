/*
 * Checks where SplashActivity goes once its permission check is done: to login when all six
 * permissions are granted, and to NavigationActivity, not marked as from login, when a login is
 * stored. While one permission is denied it goes nowhere and shows a warning.
 */
package com.elletra.ctrunk;

import android.Manifest;
import android.content.Intent;

import com.elletra.ctrunk.NavigationDrawer.NavigationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestSupport {

    /**
     * All six permissions the splash checks; granting every one of them lets it move on.
     */
    private static final String[] ASKED = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CAMERA};

    private Intent started(SplashActivity splash) throws Exception {
        // The splash opens the next screen only after a wait, so this polls for the start instead
        // of reading it straight away.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void grantedPermissionsOpenLoginAfterTheWait() throws Exception {
        shadowOf(app).grantPermissions(ASKED);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(LoginActivity.class.getName(), started(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedPermissionStaysWhileStoredLoginOpensNavigation() throws Exception {
        shadowOf(app).grantPermissions(ASKED);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        SplashActivity denied = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One denied permission keeps the splash in place with a warning toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("If you reject permission"));

        // A second splash, granted and logged in; the denied one would have redirected first.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        app.getSharedPreferences("preference", 0).edit().putBoolean("isLogin", true).commit();
        Intent next = started(Robolectric.buildActivity(SplashActivity.class).setup().get());

        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        // The default of true means this passes only if the extra is present and false.
        assertFalse(next.getBooleanExtra("FromLogin", true));
        // The denied splash must have started nothing and must not be finishing.
        assertNull(shadowOf(denied).getNextStartedActivity());
        assertFalse(denied.isFinishing());
    }
}
