/*
 * Single activity that swaps screens in content_frame and drives the title bar for fragments,
 * which reach it through the static updateView. On a fresh start it shows the SMS permission
 * screen after login, else the dashboard. It starts three SMS services when the saved flag is true
 * and watches the preference file, so a later change to that flag starts or stops all three. The
 * listener is registered in onCreate and removed in onDestroy.
 */
package com.elletra.ctrunk.NavigationDrawer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elletra.ctrunk.AllowSMSPermission;
import com.elletra.ctrunk.BServiceClient;
import com.elletra.ctrunk.BackgroudServiceName;
import com.elletra.ctrunk.Interface.UpdateView;
import com.elletra.ctrunk.InwardSmsService;
import com.elletra.ctrunk.R;
import com.elletra.ctrunk.dashboard.Dashboard;

/**
 * Hosts every fragment in content_frame and owns the title bar (title, search field, search and
 * list icons). It also runs the three SMS services while "is_sms_service_allow" is true.
 */
public class NavigationActivity extends AppCompatActivity implements UpdateView {

    /**
     * Static so fragments can call back into the title bar and navigation; onCreate points it at
     * the newest instance.
     */
    public static UpdateView updateView;
    /**
     * A missing key reads as false, so the services stay off until the user allows them.
     */
    private static final String SMS_SERVICE_ALLOW = "is_sms_service_allow";

    private TextView toolbarTitle;
    private LinearLayout searchLayout, searchView, listView;
    private EditText searchText;
    private SharedPreferences preferences;
    // Kept in a field: SharedPreferences holds its listeners weakly.
    private SharedPreferences.OnSharedPreferenceChangeListener smsServiceListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        // Set before any fragment is added below, so a fragment's first use of updateView finds
        // this activity.
        updateView = this;

        toolbarTitle = findViewById(R.id.toolbar_title);
        searchLayout = findViewById(R.id.search_layout);
        searchText = findViewById(R.id.edt_search);
        searchView = findViewById(R.id.search_view);
        listView = findViewById(R.id.list_view);

        // Just after login the user first chooses whether the SMS services may run.
        if (savedInstanceState == null) {
            // Runs only on a fresh start: on recreation the fragment manager restores
            // content_frame itself, and replacing it here would throw that screen away.
            if (getIntent().getBooleanExtra("FromLogin", false)) {
                // Null tag, so the first screen is the root with nothing behind it on Back.
                changeFragment(new AllowSMSPermission(), null);
            } else {
                changeFragment(new Dashboard(), null);
            }
        }

        // Checking the flag at once means a user who already allowed the services gets them
        // running without waiting for a change.
        preferences = getSharedPreferences("preference", MODE_PRIVATE);
        if (preferences.getBoolean(SMS_SERVICE_ALLOW, false)) {
            startSmsServices();
        }
        // AllowSMSPermission saves the choice; the services follow it.
        smsServiceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // The listener fires for every key written to this file; all keys but the SMS flag
                // are ignored.
                if (SMS_SERVICE_ALLOW.equals(key)) {
                    // Reads the new value: true starts all three services, false stops them.
                    if (sharedPreferences.getBoolean(SMS_SERVICE_ALLOW, false)) {
                        startSmsServices();
                    } else {
                        stopSmsServices();
                    }
                }
            }
        };
        preferences.registerOnSharedPreferenceChangeListener(smsServiceListener);
    }

    @Override
    protected void onDestroy() {
        // Removes the listener so the file no longer calls back into this activity; the services
        // are not stopped here.
        preferences.unregisterOnSharedPreferenceChangeListener(smsServiceListener);
        super.onDestroy();
    }

    private void startSmsServices() {
        // startService on a running service only delivers another start request, so repeated calls
        // from onCreate and the listener don't create extra copies.
        startService(new Intent(this, BackgroudServiceName.class));
        startService(new Intent(this, BServiceClient.class));
        startService(new Intent(this, InwardSmsService.class));
    }

    private void stopSmsServices() {
        // Stopping a service that is not running does nothing.
        stopService(new Intent(this, BackgroudServiceName.class));
        stopService(new Intent(this, BServiceClient.class));
        stopService(new Intent(this, InwardSmsService.class));
    }

    @Override
    public void changeTitle(String title) {
        toolbarTitle.setText(title);
    }

    /**
     * A null tag replaces the current screen without a back stack entry, so the new fragment
     * becomes the root.
     */
    @Override
    public void changeFragment(Fragment fragment, String tag) {
        // replace drops whatever fragment sits in content_frame before adding the new one.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        if (tag != null) {
            // With a tag, Back pops this transaction and brings back the fragment that was
            // replaced.
            transaction.addToBackStack(tag);
        }
        // commit runs asynchronously and throws if called after the activity has saved its state.
        transaction.commit();
    }

    @Override
    public void clickOnListView(Fragment fragment, String tag) {
        // List-icon taps navigate exactly like changeFragment.
        changeFragment(fragment, tag);
    }

    @Override
    public void clickOnSearchView() {
        // Title and search field swap places; closeSearchView undoes the same steps in reverse.
        toolbarTitle.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        // Focus first: showSoftInput acts on the view that holds input focus.
        searchText.requestFocus();
        hideShowKeyBoard(this, searchText, true);
    }

    @Override
    public void closeSearchView() {
        // Hidden through the field's window token while the field is still shown.
        hideShowKeyBoard(this, searchText, false);
        searchLayout.setVisibility(View.GONE);
        toolbarTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideShowListView(int i) {
        // i is a View visibility constant such as View.VISIBLE or View.GONE.
        listView.setVisibility(i);
    }

    @Override
    public void hideShowSearchView(int i) {
        searchView.setVisibility(i);
    }

    @Override
    public void hideShowKeyBoard(Context context, View view, boolean visibility) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visibility) {
            // SHOW_IMPLICIT is a soft request, so the system may decline to show the keyboard.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Flag 0 hides the keyboard however it was opened.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
