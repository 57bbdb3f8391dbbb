/*
 * Shows a fixed set of ten ReceiverAccountModel rows in a vertical RecyclerView, each drawn by
 * ReceiverAccountListAdapter. onCreateView inflates design_receivers and keeps it in rootView.
 * onActivityCreated runs afterwards and calls initViews, which finds the list, adds dividers,
 * builds the rows with makeList and attaches the adapter. The order matters because initViews
 * reads rootView, and the adapter must receive the list object that makeList creates.
 * setRetainInstance(true) keeps the same instance when the hosting activity is recreated, but the
 * view callbacks still run again and rebuild the rows.
 */
package com.elletra.ctrunk.receivers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elletra.ctrunk.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ReceiverAccountFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated view kept by onCreateView; initViews looks up the RecyclerView inside it, so it is
     * null until onCreateView has run.
     */
    View rootView;
    /**
     * Rows handed to the adapter; makeList swaps in a new list object, so the adapter has to be
     * built after makeList returns.
     */
    private List<ReceiverAccountModel> modelList = new ArrayList<>();
    private List<ReceiverAccountModel> searchDataset = new ArrayList<>();
    /**
     * Receives the same model references as modelList at the end of makeList.
     */
    private List<ReceiverAccountModel> mDataSetCopy = new ArrayList<>();
    private RecyclerView recyclerView;
    private ReceiverAccountListAdapter mAdapter;

    public ReceiverAccountFragment() {
        setRetainInstance(true);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.design_receivers, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
    }


    private void initViews() {

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .color(ContextCompat.getColor(getContext(), R.color.divider_color))
                .sizeResId(R.dimen.divider)
                .build());

        // Must run before the adapter is constructed, because it assigns a fresh list to
        // modelList; an adapter created earlier would keep pointing at the old, empty list.
        makeList();
        mAdapter = new ReceiverAccountListAdapter(getContext(), modelList);

        // This manager replaces llm set above, so the list still lays out vertically; only the
        // manager attached here is in effect.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
    }

    private void makeList() {
        modelList = new ArrayList<>();
        searchDataset.clear();
        mDataSetCopy.clear();

        // Produces exactly ten rows with the same name and number, and only the type differs:
        // 'account' at i = 1, 4, 6 and 9 and 'cash' elsewhere, giving four account rows and six
        // cash rows.
        for (int i = 1; i <= 10; i++) {
            ReceiverAccountModel model = new ReceiverAccountModel();

            if (i == 1) {
                model.setName("Mario Speedwagon");
                model.setNumber("+91 12312 32123");
                model.setType("account");
            } else if (i == 2) {
                model.setName("Mario Speedwagon");
                model.setNumber("+91 12312 32123");
                model.setType("cash");
            } else if (i == 3) {
                model.setName("Mario Speedwagon");
                model.setNumber("+91 12312 32123");
                model.setType("cash");
            } else if (i == 4) {
                model.setName("Mario Speedwagon");
                model.setNumber("+91 12312 32123");
                model.setType("account");
            } else if (i == 5) {
                model.setName("Mario Speedwagon");
                model.setNumber("+91 12312 32123");
                model.setType("cash");
            } else if (i == 6) {
                model.setName("Mario Speedwagon");
                model.setNumber("+91 12312 32123");
                model.setType("account");
            } else if (i == 7) {
                model.setName("Mario Speedwagon");
                model.setNumber("+91 12312 32123");
                model.setType("cash");
            } else if (i == 8) {
                model.setName("Mario Speedwagon");
                model.setNumber("+91 12312 32123");
                model.setType("cash");
            } else if (i == 9) {
                model.setName("Mario Speedwagon");
                model.setNumber("+91 12312 32123");
                model.setType("account");
            } else if (i == 10) {
                model.setName("Mario Speedwagon");
                model.setNumber("+91 12312 32123");
                model.setType("cash");
            }
            modelList.add(model);
        }
        // Copies the references after the loop, so both lists hold the same ten model objects, and
        // an edit to a model shows through both.
        mDataSetCopy.addAll(modelList);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
