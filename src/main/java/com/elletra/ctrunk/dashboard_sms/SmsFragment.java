/*
 * Fetches today's SMS counts for the signed-in user's branch and shows them as three cards through
 * SmsAdapter. The token, client code and branch id are read from the "preference" store when the
 * view is created, so that must happen before getSMSCounts runs. The first load starts in
 * onActivityCreated with a progress dialog, while swipe-to-refresh reloads with the refresh
 * spinner instead. A successful response is copied into five counter fields, and makeDashboard
 * then builds a fresh list and adapter from them. A failed or unsuccessful response only stops the
 * loading indicators, leaving the last cards shown, or none on a first load.
 */
package com.elletra.ctrunk.dashboard_sms;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elletra.ctrunk.ApiResponse.SMSCountResponse;
import com.elletra.ctrunk.NavigationDrawer.NavigationActivity;
import com.elletra.ctrunk.R;
import com.elletra.ctrunk.helper.ConstantsHelper;
import com.elletra.ctrunk.helper.ProgressDialogHelper;
import com.elletra.ctrunk.helper.SharedPreferenceHelper;
import com.elletra.ctrunk.rest.ApiClient;
import com.elletra.ctrunk.rest.ApiInterface;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView recyclerView;
    ArrayList<SmsModel> list = new ArrayList<>();
    SmsAdapter smsAdapter;
    View parentView;
    ApiInterface apiService;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private String authorization, clientCode, branchId;
    private ProgressDialogHelper progressHelper;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Counts start at zero and keep the last successful values; makeDashboard renders from these
     * fields, not from the response.
     */
    private int parcelPendingCount = 0;
    private int parcelSendCount = 0;
    private int clientCount = 0;
    private int inwardPendingCount = 0;
    private int inwardSentCount = 0;

    public SmsFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        parentView = inflater.inflate(R.layout.fragment_dashboard, container, false);

        swipeRefreshLayout = parentView.findViewById(R.id.swipe_refresh_layout);
        // The fragment itself handles swipes, so onRefresh reloads with isRefresh true.
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = parentView.findViewById(R.id.recycler_view);
        if (NavigationActivity.updateView != null) {
            NavigationActivity.updateView.changeTitle(getResources().getString(R.string.dashboard_sms));
            NavigationActivity.updateView.hideShowSearchView(View.GONE);
            NavigationActivity.updateView.hideShowListView(View.GONE);
        }

        // Done here because onActivityCreated, which runs after this, calls getSMSCounts, and that
        // needs the service and the stored values.
        apiService = ApiClient.getClient().create(ApiInterface.class);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext(), "preference", Context.MODE_PRIVATE);
        authorization=  "Bearer "+ sharedPreferenceHelper.getString("user_token", "");
        clientCode = sharedPreferenceHelper.getString("user_client_code", "");
        branchId = sharedPreferenceHelper.getString("user_branch_id", "");

        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getSMSCounts(false);
    }

    /**
     * isRefresh picks the loading indicator: false creates a progress dialog helper, true turns on
     * the swipe spinner.
     */
    private void getSMSCounts(boolean isRefresh) {

        if (!isRefresh) {
            // The helper stays in this field after the first load, so later refresh callbacks also
            // call dismiss on it.
            progressHelper = new ProgressDialogHelper(getActivity(), getResources().getString(R.string.loading));
        } else {
            swipeRefreshLayout.setRefreshing(true);
        }

        // The branch id and today's date (pattern yyyy-MM-dd) go as text/plain parts; the bearer
        // token and client code are passed as plain strings.
        Call<SMSCountResponse> call = apiService.getSMSCount(authorization, clientCode, toRequestBody(branchId), toRequestBody(ConstantsHelper.getCurrentDate("yyyy-MM-dd")));
        call.enqueue(new Callback<SMSCountResponse>() {
            @Override
            public void onResponse(Call<SMSCountResponse> call, Response<SMSCountResponse> response) {
                if (progressHelper != null) {
                    progressHelper.dismiss();
                }
                // Cleared on every response so the spinner stops whether this was a refresh or a
                // first load.
                swipeRefreshLayout.setRefreshing(false);
                if (response.body() != null) {
                    // Only a successful body updates the counts; a body with success false keeps
                    // the old values and does not rebuild.
                    if (response.body().isSuccess()) {
                        parcelPendingCount = response.body().getResults().getParcels().getPending();
                        parcelSendCount = response.body().getResults().getParcels().getSend();
                        clientCount = response.body().getResults().getClients();
                        inwardPendingCount = response.body().getResults().getInwards().getPending();
                        inwardSentCount = response.body().getResults().getInwards().getSend();
                        makeDashboard();

                    }
                }
            }

            @Override
            public void onFailure(Call<SMSCountResponse> call, Throwable t) {
                if (progressHelper != null) {
                    progressHelper.dismiss();
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Wraps a string as a text/plain request body for the call above.
     */
    public RequestBody toRequestBody (String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    private void makeDashboard() {
        // Callbacks can arrive after the fragment is detached, and getResources needs an attached
        // fragment, so it returns early then.
        if(!isAdded()){
            return;
        }
        try {
            list = new ArrayList<>();
            // Builds parcels, clients and inwards in that order, which SmsAdapter relies on for
            // colours and tap routing.
            for (int i = 0; i < 3; i++) {
                SmsModel smsModel = new SmsModel();
                if (i == 0) {
                    smsModel.setSmsType(getResources().getString(R.string.sms_parcel));

                    // For example, 4 pending and 7 sent give "4" beside the pending label and "7"
                    // beside the sent-today label.
                    smsModel.setCount1(String.valueOf(parcelPendingCount));
                    smsModel.setCount1Type(getResources().getString(R.string.sms_pending));

                    smsModel.setCount2(String.valueOf(parcelSendCount));
                    smsModel.setCount2Type(getResources().getString(R.string.sms_sent_today));

                } else if (i == 1) {
                    smsModel.setSmsType(getResources().getString(R.string.sms_clients));

                    smsModel.setCount1(String.valueOf(clientCount));
                    smsModel.setCount1Type(getResources().getString(R.string.sms_sent_month));

                    // The clients card has only one count, so its second count and label are
                    // blank.
                    smsModel.setCount2("");
                    smsModel.setCount2Type("");
                } else if (i == 2) {
                    smsModel.setSmsType(getResources().getString(R.string.sms_inwards));

                    smsModel.setCount1(String.valueOf(inwardPendingCount));
                    smsModel.setCount1Type(getResources().getString(R.string.sms_pending));

                    smsModel.setCount2(String.valueOf(inwardSentCount));
                    smsModel.setCount2Type(getResources().getString(R.string.sms_sent_today));
                }
                list.add(smsModel);
            }
            // A new adapter and layout manager are set on every load instead of notifying the old
            // adapter, so the list is redrawn from the fresh counts.
            smsAdapter = new SmsAdapter(getContext(), list);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(smsAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        getSMSCounts(true);
    }
}
