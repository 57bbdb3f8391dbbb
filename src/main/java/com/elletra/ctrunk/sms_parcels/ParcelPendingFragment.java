/*
 * Shows pending parcels as a searchable list. newInstance stores the response beans in the
 * argument bundle, and onCreate reads them back. onActivityCreated then runs initViews, which
 * turns each bean into a ParcelPendingModel, binds modelList to a ParcelPendingListAdapter and
 * sets the empty-state view. Search keys arrive through OnSearchFilter because onCreateView
 * registers this instance on ParcelsFragment. filter then scans mDataSetCopy and installs a new
 * adapter over searchDataset. The three model lists are shared state that makeList and filter
 * rebuild, so filter depends on initViews having run first.
 */
package com.elletra.ctrunk.sms_parcels;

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

import com.elletra.ctrunk.ApiResponse.ParcelsListResponse;
import com.elletra.ctrunk.Interface.ParcelPendingInterface;
import com.elletra.ctrunk.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ParcelPendingFragment extends Fragment implements View.OnClickListener, ParcelPendingInterface {


    View rootView;
    /**
     * Bundle key under which newInstance stores the bean list and onCreate reads it back.
     */
    private static final String PENDING_PARCEL_LIST = "pending_parcel_list";
    private LinearLayout emptyView;
    private TextView emptyText;
    private RecyclerView recyclerView;
    private List<ParcelPendingModel> modelList = new ArrayList<>();
    private ParcelPendingListAdapter mAdapter;
    /**
     * Holds the current filter result; filter clears and refills it, then hands it to the adapter
     * it creates.
     */
    private List<ParcelPendingModel> searchDataset = new ArrayList<>();
    /**
     * Snapshot of every model built by makeList; filter searches this list rather than
     * searchDataset, so each key is matched against the full set instead of the previous result.
     */
    private List<ParcelPendingModel> mDataSetCopy = new ArrayList<>();
    List<ParcelsListResponse.ResultsBean.PendingParcelsBean> pendingParcelsBeanList;


    public ParcelPendingFragment() {
    }

    /**
     * The list is cast to Serializable so it can go into the Bundle; a list implementation that is
     * not Serializable makes this cast throw ClassCastException.
     */
    public static ParcelPendingFragment newInstance(List<ParcelsListResponse.ResultsBean.PendingParcelsBean> pendingParcelsBeanList) {
        ParcelPendingFragment fragment = new ParcelPendingFragment();
        Bundle args = new Bundle();
        args.putSerializable(PENDING_PARCEL_LIST, (Serializable) pendingParcelsBeanList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays null when no arguments were set, and makeList cannot iterate a null list, so
            // the fragment should be created through newInstance.
            pendingParcelsBeanList = (List<ParcelsListResponse.ResultsBean.PendingParcelsBean>) getArguments().getSerializable(PENDING_PARCEL_LIST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.design_parcels, container, false);

        // Registers this instance on ParcelsFragment as the ParcelPendingInterface receiver, so
        // calls to OnSearchFilter reach filter.
        ParcelsFragment.parcelPendingInterface = this;

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView is already inflated and onCreate has already loaded
        // the bean list.
        initViews();
    }


    private void emptyView() {
        emptyView = rootView.findViewById(R.id.empty_layout);
        emptyText = rootView.findViewById(R.id.empty_text);
    }


    /**
     * Shows the empty layout only for a list of size zero; checkSearch picks the search-empty text
     * over the no-pending-parcels text, so filter passes true and a key with no match shows the
     * search message.
     */
    private void setVisibilityOfEmptyView(List<ParcelPendingModel> modelList, boolean checkSearch) {
        if (modelList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            if (checkSearch) {
                emptyText.setText(getResources().getString(R.string.search_empty_text));
            } else {
                emptyText.setText(getResources().getString(R.string.sms_parcel_pending_empty_text));
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * emptyView() must run before makeList, which calls setVisibilityOfEmptyView and needs
     * emptyView and emptyText already bound.
     */
    private void initViews() {
        emptyView();
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .color(ContextCompat.getColor(getContext(), R.color.divider_color))
                .sizeResId(R.dimen.divider)
                .build());
        makeList();
        mAdapter = new ParcelPendingListAdapter(getContext(), modelList);


        // This manager replaces the one set above; the divider decoration added earlier stays in
        // place.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        setVisibilityOfEmptyView(modelList, false);

    }

    /**
     * Rebuilds modelList as a new list with one model per bean, in bean order, and refills
     * mDataSetCopy with the same model objects; searchDataset is cleared and stays empty until
     * filter runs.
     */
    private void makeList() {
        modelList = new ArrayList<>();
        searchDataset.clear();
        mDataSetCopy.clear();
        for (int i = 0; i < pendingParcelsBeanList.size(); i++) {
            ParcelPendingModel model = new ParcelPendingModel();
            model.setName(pendingParcelsBeanList.get(i).getReceiver_name());
            model.setNumber(pendingParcelsBeanList.get(i).getMobile());
            model.setType(pendingParcelsBeanList.get(i).getType());
            // Marks the model as cash when its type equals either the cash-client or cash-receiver
            // string, ignoring case; any other type gives false.
            if (pendingParcelsBeanList.get(i).getType().equalsIgnoreCase(getContext().getResources().getString(R.string.parcel_cash_client)) || pendingParcelsBeanList.get(i).getType().equalsIgnoreCase(getContext().getResources().getString(R.string.parcel_cash_receiver))) {
                model.setCashType(true);
            } else {
                model.setCashType(false);
            }
            modelList.add(model);
        }

        mDataSetCopy.addAll(modelList);


        setVisibilityOfEmptyView(modelList, false);
    }

    @Override
    public void onClick(View view) {

    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Matching is a lowercase substring test in the default locale. For example, key "AB" becomes
     * "ab", so a model named "Gabe" matches on name, and key "98" matches number "0981". Type is
     * tested only when both name and number miss and type is not null. An empty key copies all of
     * modelList.
     */
    public void filter(String searchKey) {
        searchKey = searchKey.toLowerCase(Locale.getDefault());
        searchDataset.clear();

        if (searchKey.length() == 0) {
            searchDataset.addAll(modelList);

        } else {
            ArrayList<ParcelPendingModel> searchResultList = new ArrayList<>();

            for (int i = 0; i < mDataSetCopy.size(); i++) {
                ParcelPendingModel model = mDataSetCopy.get(i);

                if (model.getName().toLowerCase(Locale.getDefault()).contains(searchKey) || model.getNumber().toLowerCase(Locale.getDefault()).contains(searchKey)) {
                    searchResultList.add(model);
                } else if (model.getType() != null) {
                    if (model.getType().toLowerCase(Locale.getDefault()).contains(searchKey)) {
                        searchResultList.add(model);
                    }
                }
            }

            // When nothing matches, searchDataset stays empty, so the new adapter shows no rows
            // and the search-empty text appears.
            if (searchResultList.size() > 0) {
                searchDataset.addAll(searchResultList);
            }

        }

        // A new adapter is built on every call instead of notifying the old one; it holds
        // searchDataset itself, which the next filter call clears and refills.
        mAdapter = new ParcelPendingListAdapter(getContext(), searchDataset);
        recyclerView.setAdapter(mAdapter);

        setVisibilityOfEmptyView(searchDataset, true);
    }


    @Override
    public void OnSearchFilter(String searchKey) {
        filter(searchKey);
    }
}// END OF CLASS.
