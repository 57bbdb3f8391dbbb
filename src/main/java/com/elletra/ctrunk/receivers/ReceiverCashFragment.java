/*
 * Fills a vertical RecyclerView with ten fixed ReceiverCashModel rows drawn by
 * ReceiverCashListAdapter. onCreateView inflates design_receivers and keeps it in rootView.
 * onActivityCreated then calls initViews, which adds dividers, calls makeList to build the rows,
 * and only afterwards creates and attaches the adapter. setRetainInstance(true) keeps the fragment
 * object across activity recreation, so the fields persist, but the view callbacks run again and
 * makeList rebuilds the rows each time.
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

public class ReceiverCashFragment extends Fragment implements View.OnClickListener {

    /**
     * Set by onCreateView and read by initViews, which therefore cannot run before the view
     * exists.
     */
    View rootView;
    /**
     * Replaced with a new list by makeList; the adapter receives whichever list object is current
     * when it is constructed.
     */
    private List<ReceiverCashModel> modelList = new ArrayList<>();
    private List<ReceiverCashModel> searchDataset = new ArrayList<>();
    /**
     * Filled with the same model objects as modelList once makeList finishes.
     */
    private List<ReceiverCashModel> mDataSetCopy = new ArrayList<>();
    private RecyclerView recyclerView;
    private ReceiverCashListAdapter mAdapter;

    public ReceiverCashFragment() {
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

        // Looks the list up in rootView, so the layout must contain recycler_view.
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        // Divider color and thickness come from the divider_color and divider resources.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .color(ContextCompat.getColor(getContext(), R.color.divider_color))
                .sizeResId(R.dimen.divider)
                .build());

        makeList();

        // Created after makeList so it wraps the freshly built list rather than the initial empty
        // one.
        mAdapter = new ReceiverCashListAdapter(getContext(), modelList);
        // Supersedes llm set above; the final layout is still a vertical linear list.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
    }

    private void makeList() {
        modelList = new ArrayList<>();
        searchDataset.clear();
        mDataSetCopy.clear();

        // Ten iterations, one model each; all share a name and number, and the type is 'account'
        // for i = 1, 4, 6 and 9 and 'cash' for the other six.
        for (int i = 1; i <= 10; i++) {
            ReceiverCashModel model = new ReceiverCashModel();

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
        // Runs after the loop so the copy holds all ten rows; it copies references, not the
        // models.
        mDataSetCopy.addAll(modelList);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
