/*
 * Binds delivered-parcel models to rows inflated from R.layout.row_parcels. The adapter keeps the
 * caller's list and reads it on every bind and count, so the caller's list decides the rows. Each
 * view holder finds its child views once and adds a ripple to the card. Binding then sets the
 * name, number, type icon and cash tag visibility.
 */
package com.elletra.ctrunk.sms_parcels;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.elletra.ctrunk.R;
import com.elletra.ctrunk.helper.ConstantsHelper;

import java.util.List;

public class ParcelSentListAdapter extends RecyclerView.Adapter<ParcelSentListAdapter.MyViewHolder> {

    private Context context;
    /**
     * Shared with the fragment rather than copied, so the fragment's edits to it show up on the
     * next bind or count.
     */
    private List<ParcelSentModel> list;

    public ParcelSentListAdapter(Context context, List<ParcelSentModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_parcels, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ParcelSentModel listModel = list.get(position);

        holder.name.setText(listModel.getName());
        holder.number.setText(listModel.getNumber());

        // The client icon is used only when the type matches the cash-client string, ignoring
        // case; cash-receiver and all other types get the receiver icon. getType() must be
        // non-null.
        if (listModel.getType().toString().equalsIgnoreCase(context.getResources().getString(R.string.parcel_cash_client))) {
            holder.type.setImageResource(R.drawable.ic_client_parcel);
        } else {
            holder.type.setImageResource(R.drawable.ic_receiver_parcel);
        }

        // Both branches set visibility because a recycled holder keeps whatever the last bound row
        // left on its cash tag.
        if (listModel.isCashType()) {
            holder.cashTag.setVisibility(View.VISIBLE);
        } else {
            holder.cashTag.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Inner class, so the holder can reach the adapter's context when setting the ripple color.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView number;
        public ImageView type;
        public LinearLayout cardView;
        public TextView cashTag;

        public MyViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.card_view);
            name = view.findViewById(R.id.user_name);
            number = view.findViewById(R.id.user_number);
            type = view.findViewById(R.id.img_icon);
            cashTag = view.findViewById(R.id.cash_tag);

            // Adds the ripple to each card once, when the holder is created, with overlay and
            // hover turned on.
            MaterialRippleLayout.on(cardView)
                    .rippleOverlay(true)
                    .rippleAlpha(ConstantsHelper.RIPPLE_ALPHA)
                    .rippleColor(context.getResources().getColor(R.color.ripple_color))
                    .rippleHover(true)
                    .create();
        }
    }
}
