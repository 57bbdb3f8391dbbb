/*
 * Shows the "sent" inward SMS list as a scrollable list of receiver name and mobile number, with a
 * text filter over it. The parent InwardsFragment builds it through newInstance() with the API
 * beans; onCreate() reads them back from the arguments. onCreateView() registers this instance as
 * the parent's search target, and onActivityCreated() builds the views. makeList() then turns each
 * bean into an InwardSentModel, and filter() later swaps in an adapter over the matching rows.
 */
package com.elletra.ctrunk.sms_inwards;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elletra.ctrunk.ApiResponse.InwardListResponse;
import com.elletra.ctrunk.Interface.InwardSentInterface;
import com.elletra.ctrunk.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InwardSentFragment extends Fragment implements View.OnClickListener, InwardSentInterface {

    private InwardSentListAdapter mAdapter;
    /**
     * Rows built from the arguments; the adapter made in initViews() holds this very instance.
     */
    private List<InwardSentModel> modelList = new ArrayList<>();
    /**
     * Result of the latest filter() call, cleared and refilled on each call and handed to a fresh
     * adapter.
     */
    private List<InwardSentModel> searchDataset = new ArrayList<>();
    /**
     * Snapshot of every row taken in makeList(); filter() searches this list, not the one on
     * screen.
     */
    private List<InwardSentModel> mDataSetCopy = new ArrayList<>();
    private LinearLayout emptyView;
    private TextView emptyText;
    View rootView;
    private RecyclerView recyclerView;
    /**
     * Beans read from the arguments in onCreate(); makeList() converts them into rows.
     */
    List<InwardListResponse.ResultsBean.InwardSendSMSListBean> inwardSendSMSListBeanList;

    private static final String SENT_INWARD_LIST = "sent_inward_list";

    public InwardSentFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.

     * @return A new instance of fragment InwardSentFragment.
     */
    public static InwardSentFragment newInstance(List<InwardListResponse.ResultsBean.InwardSendSMSListBean> inwardSendSMSListBean) {
        // The cast requires the passed list to be Serializable at run time (an ArrayList is),
        // otherwise it throws ClassCastException.
        InwardSentFragment fragment = new InwardSentFragment();
        Bundle args = new Bundle();
        args.putSerializable(SENT_INWARD_LIST, (Serializable) inwardSendSMSListBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without these arguments the list stays null and makeList() fails when it iterates
            // it, so create this fragment only through newInstance().
            inwardSendSMSListBeanList=(List<InwardListResponse.ResultsBean.InwardSendSMSListBean>) getArguments().getSerializable(SENT_INWARD_LIST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView=inflater.inflate(R.layout.design_parcels, container, false);
        // The static field holds only the latest registered instance, so the parent's search box
        // sends queries to the most recently created sent-list view.
        InwardsFragment.inwardSentInterface=this;
        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews() runs here and not in onCreateView() because rootView must already be
        // inflated before its children are looked up.
        initViews();
    }

    private void emptyView() {
        emptyView = rootView.findViewById(R.id.empty_layout);
        emptyText = rootView.findViewById(R.id.empty_text);
    }

    /**
     * An empty list shows the empty layout; isSearch picks the "no search results" text over the
     * "nothing sent" text. A list with any rows hides the empty layout.
     */
    private void setVisibilityOfEmptyView(List<InwardSentModel> list, boolean isSearch) {
        if (list.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            if (isSearch) {
                emptyText.setText(getResources().getString(R.string.search_empty_text));
            } else {
                emptyText.setText(getResources().getString(R.string.sms_inward_sent_empty_text));
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        emptyView();
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setVisibility(View.VISIBLE);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).color(ContextCompat.getColor(getContext(), R.color.divider_color))
                .sizeResId(R.dimen.divider).build());
        // This must run before the adapter is built, because makeList() replaces modelList with
        // a new instance that the adapter must hold.
        makeList();
        // specify an adapter
        mAdapter = new InwardSentListAdapter(getContext(), modelList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        setVisibilityOfEmptyView(modelList, false);
    }

    @Override
    public void onClick(View view) {
    }


    private void makeList() {
        // A new list is built each time, so an adapter made earlier keeps its old rows.
        modelList = new ArrayList<>();
        searchDataset.clear();
        mDataSetCopy.clear();
        // Each bean gives one row, with receiver as name and mobile as number; for example three
        // beans give three rows in the same order.
        for(int i=0; i<inwardSendSMSListBeanList.size(); i++) {
            InwardSentModel model = new InwardSentModel();
            model.setName(inwardSendSMSListBeanList.get(i).getReceiver());
            model.setNumber(inwardSendSMSListBeanList.get(i).getMobile());
            modelList.add(model);
        }
        // The search copy is filled after the loop, so it matches the new rows one for one.
        mDataSetCopy.addAll(modelList);
        setVisibilityOfEmptyView(modelList, false);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void OnSearchFilter(String query) {
        filter(query);
    }

    /**
     * Matching is case-insensitive: both the query and each field are lowercased with the default
     * locale.
     */
    public void filter(String searchText) {
        searchText = searchText.toLowerCase(Locale.getDefault());
        searchDataset.clear();
        // An empty query restores every row from modelList; this is how the parent's search-close
        // button resets the list.
        if (searchText.length() == 0) {
            searchDataset.addAll(modelList);
        } else {
            ArrayList<InwardSentModel> arrayList = new ArrayList<>();
            for (int i = 0; i < mDataSetCopy.size(); i++) {
                InwardSentModel model = mDataSetCopy.get(i);
                // A row matches when the query is a substring of its name or its number; for
                // example "98" matches the number "9876543210".
                if (model.getName().toLowerCase(Locale.getDefault()).contains(searchText) ||
                        model.getNumber().toLowerCase(Locale.getDefault()).contains(searchText)) {
                    arrayList.add(model);
                }
            }
            if (arrayList.size() > 0) {
                searchDataset.addAll(arrayList);
            }
        }
        // A new adapter replaces the old one on every call, so the view always shows the latest
        // result list.
        mAdapter = new InwardSentListAdapter(getContext(), searchDataset);
        recyclerView.setAdapter(mAdapter);
        // With zero matches the empty layout appears with the search text instead of the default
        // one.
        setVisibilityOfEmptyView(searchDataset, true);
    }
}
