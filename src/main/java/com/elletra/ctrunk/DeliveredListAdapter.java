/*
 * Shows delivered entries in a RecyclerView, one row per entry with the receiver's name and mobile
 * number.
 */
package com.elletra.ctrunk;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elletra.ctrunk.Model.DeliveredList;

import java.util.List;

public class DeliveredListAdapter extends RecyclerView.Adapter<DeliveredListAdapter.MyViewHolder> {

    private List<DeliveredList.ResultsBean.ResultBean> deliveredList;

    /**
     * The holder keeps both TextViews, so binding a recycled row skips the view lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_clientname, txt_mobile;

        public MyViewHolder(View view) {
            super(view);
            txt_clientname = view.findViewById(R.id.txt_clientname);
            txt_mobile = view.findViewById(R.id.txt_mobile);

        }
    }


    /**
     * The adapter holds the caller's list itself, not a copy. Changes to that list appear only
     * after the adapter is notified.
     */
    public DeliveredListAdapter(List<DeliveredList.ResultsBean.ResultBean> deliveredList) {
        this.deliveredList = deliveredList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.delivered_msg_list__row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position indexes straight into the list, so list order is row order.
        DeliveredList.ResultsBean.ResultBean item = deliveredList.get(position);
        holder.txt_clientname.setText(item.getReceiver_name());
        holder.txt_mobile.setText(item.getMobile());
    }

    @Override
    public int getItemCount() {
        return deliveredList.size();
    }
}
