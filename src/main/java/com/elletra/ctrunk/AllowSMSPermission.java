/*
 * Shows a screen where the user allows or denies the SMS service, stores the choice as the boolean
 * "is_sms_service_allow" in the "preference" store, and then moves on to the Dashboard.
 * onCreateView sets the shared activity title and hides its search and list views through
 * NavigationActivity.updateView. It then sends clicks on both buttons to onClick.
 */
package com.elletra.ctrunk;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elletra.ctrunk.NavigationDrawer.NavigationActivity;
import com.elletra.ctrunk.dashboard.Dashboard;
import com.elletra.ctrunk.helper.SharedPreferenceHelper;

public class AllowSMSPermission extends Fragment implements View.OnClickListener {

    private View parentView;
    private LinearLayout btnAllow,btnDeny;
    private SharedPreferenceHelper sharedPreferenceHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_allow_permission, container, false);

        // getContext returns null when the fragment is not attached. In that case the helper stays
        // null, and onClick checks for that before saving.
        if (getContext() != null) {
            sharedPreferenceHelper=new SharedPreferenceHelper(getContext(),"preference",Context.MODE_PRIVATE);
        }

        // updateView is a static reference that may not be set yet. The title and the hidden views
        // change only when it exists.
        if (NavigationActivity.updateView != null) {
            NavigationActivity.updateView.changeTitle(getResources().getString(R.string.allow_permission));
            NavigationActivity.updateView.hideShowSearchView(View.GONE);
            NavigationActivity.updateView.hideShowListView(View.GONE);
        }
        btnAllow=parentView.findViewById(R.id.btn_allow);
        btnDeny=parentView.findViewById(R.id.btn_deny);

        btnAllow.setOnClickListener(this);
        btnDeny.setOnClickListener(this);

        return parentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // Both branches have the same shape: a toast, then the flag (true or false), then
            // navigation. Only the text and the stored value differ.
            case R.id.btn_allow:
                if (getContext() != null) {
                    Toast.makeText(getContext(), "SMS service started", Toast.LENGTH_SHORT).show();
                }
                if (sharedPreferenceHelper!=null)
                {
                    // This is the same "preference" file that the SMS services open in their
                    // onCreate.
                    sharedPreferenceHelper.save("is_sms_service_allow",true);
                }
                // A new Dashboard replaces this screen and no extra arguments are passed. The flag
                // is saved before this call.
                NavigationActivity.updateView.changeFragment(new Dashboard(),null);
                break;
            case R.id.btn_deny:
                if (getContext() != null) {
                    Toast.makeText(getContext(), "SMS service stopped", Toast.LENGTH_SHORT).show();
                }
                if (sharedPreferenceHelper!=null)
                {
                    sharedPreferenceHelper.save("is_sms_service_allow",false);
                }
                NavigationActivity.updateView.changeFragment(new Dashboard(),null);
                break;
        }
    }
}
