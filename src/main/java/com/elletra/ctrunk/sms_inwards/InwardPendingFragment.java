/*
 * Shows a list of pending inward receivers handed in at creation, with search text supplied from
 * the parent InwardsFragment. newInstance stores the list in the arguments, onCreate reads it
 * back, and once the activity is created initViews turns it into InwardPendingModel rows and
 * attaches an InwardPendingListAdapter. onCreateView registers this fragment in a static field of
 * InwardsFragment; search text then reaches it through OnSearchFilter, and filter runs over a kept
 * copy of the rows.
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
import com.elletra.ctrunk.Interface.InwardPendingInterface;
import com.elletra.ctrunk.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InwardPendingFragment extends Fragment implements View.OnClickListener, InwardPendingInterface {
    private static final String PENDING_INWARD_LIST = "pending_inward_list";

    /**
     * Raw entries from the arguments; read only by makeList.
     */
    List<InwardListResponse.ResultsBean.InwardMarkedListBean> inwardMarkedListBeanList;

    View rootView;

    private RecyclerView recyclerView;
    private InwardPendingListAdapter mAdapter;
    /**
     * Rows built by makeList, shown when no search text is set.
     */
    private List<InwardPendingModel> modelList = new ArrayList<>();
    /**
     * Reused list holding the current filter result.
     */
    private List<InwardPendingModel> searchDataset = new ArrayList<>();
    /**
     * Copy of the rows that filter searches; it holds the same model objects as modelList.
     */
    private List<InwardPendingModel> mDataSetCopy = new ArrayList<>();


    private LinearLayout emptyView;
    private TextView emptyText;


    public InwardPendingFragment() {
        // Required empty public constructor
    }

    /**
     * The list is stored as a Serializable argument, so it must be a Serializable implementation
     * such as ArrayList, or the cast throws ClassCastException. Arguments survive fragment
     * recreation, unlike constructor parameters.
     */
    public static InwardPendingFragment newInstance(List<InwardListResponse.ResultsBean.InwardMarkedListBean> inwardMarkedListBeanList) {
        InwardPendingFragment fragment = new InwardPendingFragment();
        Bundle args = new Bundle();
        args.putSerializable(PENDING_INWARD_LIST, (Serializable) inwardMarkedListBeanList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Precondition: the fragment is created through newInstance. makeList reads this
            // list without a null check.
            inwardMarkedListBeanList = (List<InwardListResponse.ResultsBean.InwardMarkedListBean>) getArguments().getSerializable(PENDING_INWARD_LIST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.design_parcels, container, false);

        // Static field: the last fragment whose view was created receives the search callbacks,
        // replacing any earlier one.
        InwardsFragment.inwardPendingInterface = this;

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are set up here, after onCreateView has inflated rootView, since initViews looks
        // everything up in it.
        initViews();
    }


    private void emptyView() {
        emptyView = rootView.findViewById(R.id.empty_layout);
        emptyText = rootView.findViewById(R.id.empty_text);
    }


    /**
     * Shows the empty layout only for an empty list; the flag picks the search-empty or the
     * no-pending message.
     */
    private void setVisibilityOfEmptyView(List<InwardPendingModel> modelList, boolean isSearchEmpty) {
        if (modelList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);

            if (isSearchEmpty) {
                emptyText.setText(getResources().getString(R.string.search_empty_text));
            } else {
                emptyText.setText(getResources().getString(R.string.sms_inward_pending_empty_text));
            }

        } else {
            emptyView.setVisibility(View.GONE);
        }


    }

    private void initViews() {

        // Must come before makeList, which already calls setVisibilityOfEmptyView.
        emptyView();
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setVisibility(View.VISIBLE);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);


        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getContext())
                        .color(ContextCompat.getColor(getContext(), R.color.divider_color))
                        .sizeResId(R.dimen.divider)
                        .build());


        // Builds modelList first; the adapter below must be created after it, because makeList
        // replaces the list object.
        makeList();

        mAdapter = new InwardPendingListAdapter(getContext(), modelList);
        RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager1);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        setVisibilityOfEmptyView(modelList, false);


    }


    private void makeList() {

        modelList = new ArrayList<>();
        searchDataset.clear();
        mDataSetCopy.clear();

        // Each entry's receiver becomes the name and its mobile the number.
        for (int i = 0; i < inwardMarkedListBeanList.size(); i++) {
            InwardPendingModel model = new InwardPendingModel();
            model.setName(inwardMarkedListBeanList.get(i).getReceiver());
            model.setNumber(inwardMarkedListBeanList.get(i).getMobile());
            modelList.add(model);
        }

        // filter searches this copy, so it is refilled on every rebuild.
        mDataSetCopy.addAll(modelList);
        setVisibilityOfEmptyView(modelList, false);

    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void OnSearchFilter(String filterText) {
        // Forwards the parent's text unchanged; lowercasing happens in filter.
        filter(filterText);
    }



    /**
     * Empty text shows every row; otherwise rows whose name or number contains the text,
     * lowercased in the default locale, are kept. Example: "55" keeps a row with mobile
     * "9855012345" and drops the others; with no match the search-empty text shows.
     */
    public void filter(String text) {
        String charText = text.toLowerCase(Locale.getDefault());

        searchDataset.clear();

        if (charText.length() == 0) {
            searchDataset.addAll(modelList);
        } else {
            List<InwardPendingModel> list = new ArrayList<>();
            for (int i = 0; i < mDataSetCopy.size(); i++) {
                InwardPendingModel model = mDataSetCopy.get(i);
                {
                    // Both name and number must be non-null, since each is lowercased.
                    if (model.getName().toLowerCase(Locale.getDefault()).contains(charText) || model.getNumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                        list.add(model);
                    }
                }
            }

            if (list.size() > 0) {
                searchDataset.addAll(list);
            }
        }

        // A new adapter over searchDataset is attached on each call; modelList keeps the full set
        // for an empty search.
        mAdapter = new InwardPendingListAdapter(getContext(), searchDataset);
        recyclerView.setAdapter(mAdapter);
        setVisibilityOfEmptyView(searchDataset, true);
    }


}
