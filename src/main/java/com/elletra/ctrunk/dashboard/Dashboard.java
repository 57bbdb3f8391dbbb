/*
 * Shows the top-level dashboard: a vertical list of three fixed entries, each a string label and a
 * drawable icon, built locally with no network call. When the view is created it inflates the
 * shared dashboard layout and switches off swipe-to-refresh. If the static
 * NavigationActivity.updateView is set, it also sets the title and hides the search and list
 * views. It then builds the entries and hands them to DashboardAdapter, which handles taps on
 * them.
 */
package com.elletra.ctrunk.dashboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elletra.ctrunk.NavigationDrawer.NavigationActivity;
import com.elletra.ctrunk.R;

import java.util.ArrayList;

public class Dashboard extends Fragment {

    RecyclerView recyclerView;
    SwipeRefreshLayout swiperefreshLayout;
    ArrayList<DashboardModel> list = new ArrayList<>();
    DashboardAdapter dashboardAdapter;
    View parentView;
    public Dashboard() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        parentView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        recyclerView = parentView.findViewById(R.id.recycler_view);
        swiperefreshLayout = parentView.findViewById(R.id.swipe_refresh_layout);
        // Refresh is switched off because these entries never change; the same layout is used by
        // SmsFragment, which does refresh.
        swiperefreshLayout.setRefreshing(false);
        swiperefreshLayout.setEnabled(false);
        if (NavigationActivity.updateView != null) {
            NavigationActivity.updateView.changeTitle(getResources().getString(R.string.dashboard));
            NavigationActivity.updateView.hideShowSearchView(View.GONE);
            NavigationActivity.updateView.hideShowListView(View.GONE);
        }
        // makeDashboard replaces the list field with a new list, so it must run before the adapter
        // is created or the adapter would hold the old empty list.
        makeDashboard();
        dashboardAdapter = new DashboardAdapter(getContext(), list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(dashboardAdapter);
        return parentView;
    }

    /**
     * Builds exactly three models in the order sms, receiver, outward; DashboardAdapter routes
     * taps by position, so this order must match its branches.
     */
    private void makeDashboard() {
        list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            DashboardModel model = new DashboardModel();
            if (i == 0) {
                model.setName(getResources().getString(R.string.dashboard_sms));
                model.setIcon(R.drawable.dashboard_sms);
            } else if (i == 1) {
                model.setName(getResources().getString(R.string.dashboard_receiver));
                model.setIcon(R.drawable.dashboard_receiver);
            } else if (i == 2) {
                model.setName(getResources().getString(R.string.dashboard_outward));
                model.setIcon(R.drawable.dashboard_outward);
            }
            list.add(model);
        }
    }
}
