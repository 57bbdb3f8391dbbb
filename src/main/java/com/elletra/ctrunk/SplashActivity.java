/*
 * Splash screen that first asks TedPermission for six permissions; redirection starts only from
 * the granted callback. A background thread then counts to sp_time in 100 ms ticks, skipping the
 * count while pause is true, and afterwards opens NavigationActivity when the isLogin flag in the
 * preference store is true, or LoginActivity otherwise, finishing the splash either way.
 */
package com.elletra.ctrunk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.elletra.ctrunk.NavigationDrawer.NavigationActivity;
import com.elletra.ctrunk.helper.SharedPreferenceHelper;

import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity implements PermissionListener {
    public static final String TAG = SplashActivity.class.getName();
    /**
     * Total wait in milliseconds before redirecting.
     */
    private long sp_time = 3000;
    /**
     * Elapsed wait, raised by 100 on each unpaused tick.
     */
    private long ms = 0;
    private boolean sp_Activity = true;
    private boolean pause = false;
    private SharedPreferenceHelper sharedPreferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_splash);

        // Store named "preference" that holds the isLogin flag read in reDirection.
        sharedPreferenceHelper = new SharedPreferenceHelper(this, "preference", Context.MODE_PRIVATE);
        // check() asks for any permissions not yet granted and then calls this activity's
        // onPermissionGranted or onPermissionDenied.
        new TedPermission(this)
                .setPermissionListener(this)
                .setDeniedMessage("If you reject permission, you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CAMERA)
                .check();

    }

    private void reDirection() {
        // Runs off the main thread so the sleeps do not block the UI while the splash layout
        // shows.
        Thread t = new Thread() {
            @Override
            public void run() {

                try {
                    // With sp_time 3000, the loop ends after 30 counted ticks of 100 ms, about
                    // three seconds, unless sp_Activity turns false first.
                    while (sp_Activity && (ms < sp_time)) {

                        if (!pause) {
                            ms = ms + 100;
                        }
                        sleep(100);
                    }
                } catch (Exception e) {
                    // an interrupted wait still redirects below
                } finally {
                    // Placed in finally, so the redirect runs even when the sleep throws.
                    Intent intent;
                    if (sharedPreferenceHelper.getBoolean("isLogin", false)) {
                        intent = new Intent(SplashActivity.this, NavigationActivity.class);
                        intent.putExtra("FromLogin", false);
                        // CLEAR_TOP with NEW_TASK opens the navigation screen in a fresh task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        intent = new Intent(SplashActivity.this, LoginActivity.class);
                    }
                    startActivity(intent);
                    // Both finish calls act on the same splash activity.
                    SplashActivity.this.finish();
                    finish();
                }


            }
        };
        t.start();

    }

    @Override
    public void onPermissionGranted() {
        // Each grant callback starts a new redirect thread.
        reDirection();
    }

    @Override
    public void onPermissionDenied(ArrayList<String> deniedPermissions) {

    }
}
