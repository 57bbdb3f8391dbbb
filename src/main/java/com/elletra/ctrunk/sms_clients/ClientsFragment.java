/*
 * Shows today's client list for the user's branch, fetched from the server, with pull-to-refresh
 * and a text search whose field lives in the hosting activity. Credentials and branch are read
 * once from shared preferences in onCreateView. getClientList posts them asynchronously, and on
 * success makeList converts the response into ClientsModel rows, keeps a second copy in
 * mDataSetCopy and attaches a new ClientsAdapter. Typing in the activity's search field reaches
 * afterTextChanged, which runs filter over that copy and attaches another adapter over
 * searchDataset. Opening the search disables pull-to-refresh, and closing it restores the full
 * list.
 */
package com.elletra.ctrunk.sms_clients;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elletra.ctrunk.ApiResponse.ClientListResponse;
import com.elletra.ctrunk.NavigationDrawer.NavigationActivity;
import com.elletra.ctrunk.R;
import com.elletra.ctrunk.helper.ConstantsHelper;
import com.elletra.ctrunk.helper.ProgressDialogHelper;
import com.elletra.ctrunk.helper.SharedPreferenceHelper;
import com.elletra.ctrunk.rest.ApiClient;
import com.elletra.ctrunk.rest.ApiInterface;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClientsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, TextWatcher {
    View parentView;
    /**
     * Full list from the last successful load; makeList replaces it with a new list object.
     */
    private List<ClientsModel> modelList = new ArrayList<>();
    /**
     * Reused list holding the current filter result; filter clears and refills it and hands it to
     * a new adapter.
     */
    private List<ClientsModel> searchDataset = new ArrayList<>();
    /**
     * Snapshot of the loaded rows that filter searches; it holds the same model objects as
     * modelList.
     */
    private List<ClientsModel> mDataSetCopy = new ArrayList<>();


    RecyclerView recyclerView;
    /**
     * Raw server entries from the last successful response, read only by makeList.
     */
    List<ClientListResponse.ResultsBean.ClientListBean> clientListBeanList = new ArrayList<>();

    ClientsAdapter mAdapter;
    private EditText searchText;

    private LinearLayout searchView, closeSearch;
    private TextView textMonth;
    private LinearLayout emptyView;
    private TextView emptyText;

    private SwipeRefreshLayout swipeRefreshLayout;


    ApiInterface apiService;
    private ProgressDialogHelper progressHelper;

    private SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Read once from preferences in onCreateView and reused for every request, refreshes included.
     */
    private String authorization, clientCode, branchId;


    public ClientsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.fragment_clients, container, false);

        // Must run before setVisibilityOfEmptyView, which uses both empty-view fields.
        emptyView();
        swipeRefreshLayout = parentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = parentView.findViewById(R.id.recycler_view);
        textMonth = parentView.findViewById(R.id.text_month);
        // Labels the screen with the full month name and four-digit year.
        textMonth.setText(ConstantsHelper.getCurrentDate("MMMM yyyy"));

        // updateView is a static hook on the activity and may be null, so every use is guarded;
        // here it shows the activity's search bar and hides its list view.
        if (NavigationActivity.updateView != null) {
            NavigationActivity.updateView.changeTitle(getResources().getString(R.string.sms_clients));
            NavigationActivity.updateView.hideShowSearchView(View.VISIBLE);
            NavigationActivity.updateView.hideShowListView(View.GONE);
        }

        apiService = ApiClient.getClient().create(ApiInterface.class);

        sharedPreferenceHelper = new SharedPreferenceHelper(getContext(), "preference", Context.MODE_PRIVATE);
        // Sent as the Authorization header value on every client-list request.
        authorization = "Bearer " + sharedPreferenceHelper.getString("user_token", "");
        clientCode = sharedPreferenceHelper.getString("user_client_code", "");
        branchId = sharedPreferenceHelper.getString("user_branch_id", "");


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);


        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getContext())
                        .color(ContextCompat.getColor(getContext(), R.color.divider_color))
                        .sizeResId(R.dimen.divider)
                        .build());

        // The first load uses the blocking progress dialog rather than the swipe spinner.
        getClientList(false);
        // Listeners are attached to views found in the activity, so the activity's layout must
        // contain the search field, the close button and the search bar.
        searchView();
        // Runs before the asynchronous response arrives, so it reflects whatever modelList holds
        // now; makeList updates the empty view again once data is loaded.
        setVisibilityOfEmptyView(modelList, false);
        return parentView;
    }


    private void emptyView() {
        emptyView = parentView.findViewById(R.id.empty_layout);
        emptyText = parentView.findViewById(R.id.empty_text);
    }


    /**
     * Shows the empty layout only when the given list is empty, and picks its message: the
     * search-empty text for a filter result, otherwise the no-clients text.
     */
    private void setVisibilityOfEmptyView(List<ClientsModel> modelList, boolean isSearchEmpty) {
        if (modelList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);

            if (isSearchEmpty) {
                emptyText.setText(getContext().getResources().getString(R.string.search_empty_text));
            } else {
                emptyText.setText(getContext().getResources().getString(R.string.sms_client_empty_text));
            }

        } else {
            emptyView.setVisibility(View.GONE);
        }


    }

    private void searchView() {
        searchText = getActivity().findViewById(R.id.edt_search);
        searchText.addTextChangedListener(this);

        closeSearch = getActivity().findViewById(R.id.search_close);
        closeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener can fire after the fragment is detached; with no context nothing is
                // done.
                if (getContext() == null) {
                    return;
                }
                swipeRefreshLayout.setEnabled(true);
                // Restores the full list only when data has been loaded; clearing the text then
                // also reaches afterTextChanged, which applies the same empty filter.
                if (modelList.size() > 0)
                    filter("");
                searchText.setText("");
                if (NavigationActivity.updateView != null) {
                    NavigationActivity.updateView.closeSearchView();
                }
            }
        });

        searchView = getActivity().findViewById(R.id.search_view);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() == null) {
                    return;
                }
                // Pull-to-refresh is turned off while searching and any running spinner is
                // stopped; the close button turns it back on.
                swipeRefreshLayout.setEnabled(false);
                swipeRefreshLayout.setRefreshing(false);
                if (NavigationActivity.updateView != null) {
                    NavigationActivity.updateView.clickOnSearchView();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The search field belongs to the activity, which outlives this view.
        searchText.removeTextChangedListener(this);
        super.onDestroyView();
    }


    /**
     * isRefresh chooses the loading indicator: false creates a ProgressDialogHelper, true starts
     * the swipe spinner. Both callbacks clear both indicators.
     */
    private void getClientList(final boolean isRefresh) {
        if (!isRefresh) {
            progressHelper = new ProgressDialogHelper(getActivity(), getResources().getString(R.string.loading));
        } else {
            swipeRefreshLayout.setRefreshing(true);
        }

        // Sends the auth header and client code, with the branch id and today's date as
        // "yyyy-MM-dd" text parts; enqueue returns at once and a callback runs later.
        Call<ClientListResponse> responseCall = apiService.getClientList(authorization, clientCode, toRequestBody(branchId), toRequestBody(ConstantsHelper.getCurrentDate("yyyy-MM-dd")));
        responseCall.enqueue(new Callback<ClientListResponse>() {
            @Override
            public void onResponse(Call<ClientListResponse> call, Response<ClientListResponse> response) {
                if (progressHelper != null) {
                    progressHelper.dismiss();
                }
                // Indicators are cleared before the context check, so they stop even when the
                // screen has gone.
                swipeRefreshLayout.setRefreshing(false);
                // The response can arrive after the user has left the screen; nothing is shown
                // then.
                if (getContext() == null) {
                    return;
                }

                // A null body or a false success flag leaves the current list and empty view as
                // they are, with no message.
                if (response.body() != null) {
                    if (response.body().isSuccess()) {
                        clientListBeanList = new ArrayList<>();
                        // Replaces the previous entries wholesale; makeList then rebuilds every
                        // row from them.
                        clientListBeanList = response.body().getResults().getClientList();
                        makeList();
                    }
                }


            }


            @Override
            public void onFailure(Call<ClientListResponse> call, Throwable t) {
                // On network failure the indicators are cleared and the error is shown. The
                // displayed list is kept.
                if (progressHelper != null) {
                    progressHelper.dismiss();
                }
                swipeRefreshLayout.setRefreshing(false);
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Wraps a plain string as a text/plain request body, so it can be sent as a request part next
     * to the other parameters.
     */
    public RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }


    /**
     * Rebuilds all list state from clientListBeanList: a new modelList object for the new adapter,
     * and the two reused lists cleared so no old rows survive into a later filter. Each entry maps
     * client name, first phone and type onto one model.
     */
    private void makeList() {

        modelList = new ArrayList<>();
        searchDataset.clear();
        mDataSetCopy.clear();

        for (int i = 0; i < clientListBeanList.size(); i++) {
            ClientsModel model = new ClientsModel();
            model.setName(clientListBeanList.get(i).getClient_name());
            model.setNumber(clientListBeanList.get(i).getPhone1());
            model.setType(clientListBeanList.get(i).getType());
            modelList.add(model);
        }

        // filter searches this copy, so it must be refilled on every load.
        mDataSetCopy.addAll(modelList);
        mAdapter = new ClientsAdapter(getContext(), modelList);
        // A fresh layout manager and adapter replace the previous ones; an active search is not
        // reapplied, so the full list shows.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        setVisibilityOfEmptyView(modelList, false);

    }


    @Override
    public void onRefresh() {
        // A refresh reuses the same request, with the swipe spinner instead of a dialog.
        getClientList(true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The activity's field can change while this fragment has no context; the change is
        // ignored then.
        if (getContext() == null) {
            return;
        }
        // Reads the field itself rather than the Editable argument; the text is lowercased here
        // and again in filter.
        String searchText = this.searchText.getText().toString().toLowerCase(Locale.getDefault());
        // Before the first load there is nothing to filter, so the empty view keeps its no-clients
        // text.
        if (modelList.size() > 0)
            filter(searchText);
    }


    /**
     * Empty text copies all of modelList into searchDataset; otherwise matches come from
     * mDataSetCopy by case-insensitive substring on name or number. Example: with a client "North
     * Depot", "98450", input "DEP" becomes "dep" and matches the name, "450" matches the number,
     * and "xyz" leaves searchDataset empty so the search-empty message shows.
     */
    public void filter(String text) {

        String charText = text.toLowerCase(Locale.getDefault());

        searchDataset.clear();

        if (charText.length() == 0) {
            searchDataset.addAll(modelList);
        } else {
            List<ClientsModel> list = new ArrayList<>();
            for (int i = 0; i < mDataSetCopy.size(); i++) {
                ClientsModel model = mDataSetCopy.get(i);
                {
                    // Expects both name and number to be non-null, since each is lowercased.
                    if (model.getName().toLowerCase(Locale.getDefault()).contains(charText) || model.getNumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                        list.add(model);
                    }
                }
            }

            if (list.size() > 0) {
                searchDataset.addAll(list);
            }
        }

        // Each call attaches a new adapter over searchDataset; modelList stays untouched, so
        // clearing the search can restore it.
        mAdapter = new ClientsAdapter(getContext(), searchDataset);
        recyclerView.setAdapter(mAdapter);
        setVisibilityOfEmptyView(searchDataset, true);
    }
}
