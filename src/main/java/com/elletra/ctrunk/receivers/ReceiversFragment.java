/*
 * Shows a paged list of receiver accounts fetched from a REST endpoint, with pull-to-refresh,
 * loading of further pages on scroll and a local text filter over the rows already loaded.
 * onCreateView reads the token, client code and branch from preferences, then initViews builds the
 * list and requests the first page. Near the list's end the scroll listener fires the load-more
 * listener, which appends a null placeholder row and requests the page held in pageNo. Each
 * response removes the placeholder, converts rows in makeList and sets pageNo for the next call.
 * Search mode, driven by views owned by the activity, blocks paging and refresh while filter swaps
 * adapters.
 */
package com.elletra.ctrunk.receivers;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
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

import com.elletra.ctrunk.ApiResponse.ReceiverListResponse;
import com.elletra.ctrunk.Interface.OnLoadMoreListener;
import com.elletra.ctrunk.NavigationDrawer.NavigationActivity;
import com.elletra.ctrunk.R;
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

public class ReceiversFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,TextWatcher {
    private View parentView;
    private LinearLayout searchView, addReceiver, emptyView, closeSearch;
    /**
     * Sent to the server as a text part: "1" is the first page and brings up the progress dialog,
     * "0" stops paging, and any other value is the number parsed from the previous response's
     * next-page URL.
     */
    private String pageNo = "1";
    private SharedPreferenceHelper sharedPreferenceHelper;
    private ProgressDialogHelper progressHelper;
    private RecyclerView recyclerView;
    private ReceiverAccountListAdapter mAdapter;
    protected Handler handler;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * modelList backs the main adapter and may end with a null placeholder while a page loads;
     * mDataSetCopy is a snapshot of loaded rows that filter searches; searchDataset holds the
     * current filter matches.
     */
    private List<ReceiverAccountModel> modelList = new ArrayList<>(), searchDataset = new ArrayList<>(), mDataSetCopy = new ArrayList<>();
    private List<ReceiverListResponse.ResultsBean.AccountReceiversBean.DataBean> dataBeanList = new ArrayList<>();
    private String authorization;
    private String clientCode, branchId;
    ApiInterface apiService;
    private TextView emptyText;
    private EditText searchText;
    private int lastVisibleItem, totalItemCount;
    /**
     * Set when the scroll reaches the end and cleared by setLoaded or by closing search; while
     * true, further scrolling triggers nothing.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * With 10 items and last visible position 9, 10 <= 9 + 1 holds and the next page is requested.
     */
    private int visibleThreshold = 1;
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
    /**
     * True while the search bar is open; onLoadMore then returns early.
     */
    private boolean isSearch = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        parentView = inflater.inflate(R.layout.fragment_receivers, container, false);
        // updateView is a static reference on the activity; when it is null the title and toolbar
        // views are left as they are.
        if (NavigationActivity.updateView != null) {
            NavigationActivity.updateView.changeTitle(getResources().getString(R.string.dashboard_receiver));
            NavigationActivity.updateView.hideShowSearchView(View.VISIBLE);
            NavigationActivity.updateView.hideShowListView(View.GONE);
        }

        handler = new Handler();
        pageNo = "1";
        apiService = ApiClient.getClient().create(ApiInterface.class);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext(), "preference", Context.MODE_PRIVATE);
        // A missing token yields "Bearer " followed by nothing.
        authorization = "Bearer " + sharedPreferenceHelper.getString("user_token", "");

        clientCode = sharedPreferenceHelper.getString("user_client_code", "");
        branchId = sharedPreferenceHelper.getString("user_branch_id", "");

        // A fresh list and page "1" on each view creation, so rows from an earlier view are not
        // kept; initViews must run after this so the adapter wraps the new list.
        modelList = new ArrayList<>();
        searchDataset.clear();
        mDataSetCopy.clear();
        initViews();
        searchView();
        return parentView;
    }

    private void emptyView() {
        emptyView = parentView.findViewById(R.id.empty_layout);
        emptyText = parentView.findViewById(R.id.empty_text);

    }

    private void initViews() {
        emptyView();
        addReceiver = parentView.findViewById(R.id.add_receiver);
        addReceiver.setOnClickListener(this);
        recyclerView = parentView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).color(ContextCompat.getColor(getContext(), R.color.divider_color)).sizeResId(R.dimen.divider).build());
        swipeRefreshLayout = parentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        mAdapter = new ReceiverAccountListAdapter(getContext(), modelList);
        recyclerView.setAdapter(mAdapter);
        // The list is still empty here, so the empty view shows until the first page arrives.
        setVisibilityOfEmptyView(modelList, false);
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager1 = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager1.getItemCount();
                    lastVisibleItem = linearLayoutManager1.findLastVisibleItemPosition();
                    // loading is set to true even when the listener returns early, so after paging
                    // stops only setLoaded or closing search lets the end of the list trigger
                    // again.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }
                }
            });
        }
        // The first request goes out with pageNo "1", so the progress dialog is shown.
        getReceiverList(false);
        loadMoreListener();
    }

    private void loadMoreListener() {
        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // "0" means the server reported no further page.
                if (pageNo.equals("0")) {
                    return;
                }
                if (isSearch) {
                    return;
                }
                // The null row is the trailing entry that both response handlers check for and
                // remove.
                modelList.add(null);
                mAdapter.notifyItemInserted(modelList.size() - 1);
                getReceiverList(false);
            }
        });
    }

    private void searchView() {
        // These views are looked up in the activity, not in parentView, since the search bar sits
        // outside this fragment's layout.
        searchText = getActivity().findViewById(R.id.edt_search);
        searchText.addTextChangedListener(this);

        closeSearch = getActivity().findViewById(R.id.search_close);
        closeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() == null) {
                    return;
                }
                isSearch = false;
                loading = false;
                swipeRefreshLayout.setEnabled(true);
                // filter("") rebuilds the adapter over modelList; it is skipped when nothing is
                // loaded.
                if (modelList.size() > 0) {
                    filter("");
                }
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
                // Disabling pull-to-refresh keeps a refresh from replacing the lists while
                // filtered results are shown.
                swipeRefreshLayout.setEnabled(false);
                swipeRefreshLayout.setRefreshing(false);
                isSearch = true;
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

    // method for getting receiver list REST api
    private void getReceiverList(boolean isSwipeToRefresh){
        // Only a non-refresh request for page 1 creates a progress dialog; later pages rely on the
        // placeholder row instead.
        if (!isSwipeToRefresh) {
            if (pageNo.equals("1")){
                progressHelper = new ProgressDialogHelper(getActivity(), getResources().getString(R.string.loading));
            }
        } else {
            pageNo = "1";
            swipeRefreshLayout.setRefreshing(true);
            // These lists are new instances, so the adapter is built anew on the new modelList
            // here, before a response that may fail or bring no rows.
            modelList = new ArrayList<>();
            searchDataset = new ArrayList<>();
            mDataSetCopy = new ArrayList<>();
            mAdapter = new ReceiverAccountListAdapter(getContext(), modelList);
            recyclerView.setAdapter(mAdapter);
        }

        // Branch and page go as text/plain request bodies, while the authorization header and
        // client code are passed as plain strings.
        apiService.getReceiverList(authorization, clientCode, toRequestBody(branchId), toRequestBody(pageNo)).enqueue(new Callback<ReceiverListResponse>() {
            @Override
            public void onResponse(Call<ReceiverListResponse> call, Response<ReceiverListResponse> response) {
                // progressHelper keeps the last dialog created, so it is dismissed again on later
                // pages as well.
                if (progressHelper != null) {
                    progressHelper.dismiss();
                }
                swipeRefreshLayout.setRefreshing(false);
                // The placeholder must go before makeList appends, or new rows would follow the
                // null entry.
                if (modelList.size() > 0) {
                    if (modelList.get(modelList.size() - 1) == null) {
                        modelList.remove(modelList.size() - 1);
                        mAdapter.notifyItemRemoved(modelList.size());
                    }
                }

                if (response.body() != null) {
                    if (response.body().isSuccess()) {
                        if (response.body().getResults().getAccountReceivers() != null) {
                            if (response.body().getResults().getAccountReceivers().getData() != null) {
                                dataBeanList = new ArrayList<>();
                                dataBeanList = response.body().getResults().getAccountReceivers().getData();
                                makeList();
                            } else {
                                // The next-page check below runs after this and overwrites pageNo
                                // whenever a next-page URL is present.
                                pageNo = "0";
                            }

                            // next page number is the value after "=" in next_page_url
                            if (response.body().getResults().getAccountReceivers().getNext_page_url() != null) {
                                String str = response.body().getResults().getAccountReceivers().getNext_page_url();
                                // A URL ending in "?page=3" splits into the part before "=" and
                                // "3", so pageNo becomes "3".
                                String[] splited = str.split("=");
                                pageNo = splited[1];
                            } else {
                                pageNo = "0";
                            }
                        } else {
                            pageNo = "0";
                        }
                    } else {
                        pageNo = "0";
                    }
                }else {
                    // In this and the other "0" branches no setLoaded call is made, so loading
                    // stays true.
                    pageNo = "0";
                }
            }

            @Override
            public void onFailure(Call<ReceiverListResponse> call, Throwable t) {
                if (progressHelper != null) {
                    progressHelper.dismiss();
                }
                swipeRefreshLayout.setRefreshing(false);
                // A failed page drops its placeholder row, and the next scroll to the end asks
                // again.
                if (modelList.size() > 0 && modelList.get(modelList.size() - 1) == null) {
                    modelList.remove(modelList.size() - 1);
                    mAdapter.notifyItemRemoved(modelList.size());
                }
                // Clearing loading lets the next scroll to the end retry the same pageNo.
                setLoaded();
            }
        });
    }

    // for converting into RequestBody
    public RequestBody toRequestBody(String value) {
        // Each value becomes a plain-text body part for the multipart-style API call.
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    // make a receiver list
    private void makeList() {
        // Each server row becomes one model, appended to modelList and announced to the adapter
        // one insertion at a time.
        for (int i = 0; i < dataBeanList.size(); i++) {
            ReceiverAccountModel model = new ReceiverAccountModel();
            model.setId(String.valueOf(dataBeanList.get(i).getId()));
            model.setName(dataBeanList.get(i).getName());
            model.setNumber(dataBeanList.get(i).getMobile());
            // Type is always set empty here.
            model.setType("");
            model.setCityCode(dataBeanList.get(i).getCity());

            if (dataBeanList.get(i).getImage_name() != null && dataBeanList.get(i).getImage_name().length() > 0) {
                // Keeps everything before the first "api" in the API's base URL, which is the host
                // root with its trailing slash.
                String[] splited = ApiClient.getBaseUrl().split("api");

                // The image URL joins the host root, the row's path, a slash and the image name.
                String photo = splited[0] + dataBeanList.get(i).getPath() + "/" + dataBeanList.get(i).getImage_name();
                model.setImagePath(photo);
            }
            modelList.add(model);
            mAdapter.notifyItemInserted(modelList.size() - 1);
        }

        // The snapshot is rebuilt from the whole of modelList after each page, so filtering covers
        // every row loaded so far.
        mDataSetCopy.clear();
        mDataSetCopy.addAll(modelList);

        if (mAdapter != null) {
            setLoaded();
        }
        // modelList is shown as the source here, so an empty result shows the receivers text, not
        // the search text.
        setVisibilityOfEmptyView(modelList, false);
    }

    @Override
    public void onClick(View view) {
        // Only the add-receiver button is registered with this listener.
        switch (view.getId()) {
            case R.id.add_receiver:
                if (NavigationActivity.updateView != null) {
                    AddReceiverFragment addReceiverFragment = new AddReceiverFragment();
                    NavigationActivity.updateView.changeFragment(addReceiverFragment, getContext().getResources().getString(R.string.add_receiver));
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh resets pageNo to "1" and replaces the lists and adapter before requesting.
        getReceiverList(true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    // implementation of filter
    @Override
    public void afterTextChanged(Editable editable) {
        if (getContext() == null) {
            return;
        }
        // Reads from searchText itself, the field this watcher is attached to, and lowercases with
        // the device locale.
        String text = searchText.getText().toString().toLowerCase(Locale.getDefault());
        // With nothing loaded there is nothing to filter, and the current empty view stays.
        if (modelList.size() > 0) {
            filter(text);
        }

    }

    //filter implementation
    public void filter(String charText) {
        // Lowercased again so callers such as the close-search button may pass any case.
        charText = charText.toLowerCase(Locale.getDefault());
        searchDataset.clear();
        // An empty query puts the adapter back on modelList itself, so pages loaded afterwards
        // appear in it.
        if (charText.length() == 0) {
            searchDataset.addAll(modelList);
            mAdapter = new ReceiverAccountListAdapter(getContext(), modelList);
            recyclerView.setAdapter(mAdapter);
        } else {
            List<ReceiverAccountModel> list = new ArrayList<>();
            ReceiverAccountModel receiverAccountModel;
            // Matching is a substring test on the lowercased name and, when present, the number;
            // "ann" matches "Joanna", and a row with no number is tested on its name only.
            for (int i = 0; i < mDataSetCopy.size(); i++) {
                receiverAccountModel = mDataSetCopy.get(i);
                if (receiverAccountModel.getNumber() != null) {
                    if (receiverAccountModel.getName().toLowerCase(Locale.getDefault()).contains(charText)
                            || receiverAccountModel.getNumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                        list.add(receiverAccountModel);
                    }
                } else {
                    if (receiverAccountModel.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        list.add(receiverAccountModel);
                    }
                }

            }

            if (list.size() > 0) {
                searchDataset.addAll(list);
            }
            // The adapter wraps searchDataset directly, which the next filter call clears and
            // refills.
            mAdapter = new ReceiverAccountListAdapter(getContext(), searchDataset);
            recyclerView.setAdapter(mAdapter);
        }
        // Passing true chooses the search-empty text when no row matches.
        setVisibilityOfEmptyView(searchDataset, true);
    }

    /**
     * The parameter shadows the field of the same name, so this checks whichever list the caller
     * passes.
     */
    private void setVisibilityOfEmptyView(List<ReceiverAccountModel> modelList, boolean isSearchEmpty) {
        if (modelList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            if (isSearchEmpty)
                emptyText.setText(getResources().getString(R.string.search_empty_text));
            else
                emptyText.setText(getResources().getString(R.string.receivers_empty_text));

        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
