/*
 * Binds ReceiverCashModel entries to row_receivers views, using one view type for every position
 * and setting the name, the number and a fixed receiver icon. The constructor keeps the list by
 * reference, and each holder uses the context to color its ripple.
 */
package com.elletra.ctrunk.receivers;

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

public class ReceiverCashListAdapter extends RecyclerView.Adapter<ReceiverCashListAdapter.MyViewHolder> {

    /**
     * Used only by MyViewHolder to resolve the ripple color resource.
     */
    private Context context;
    private List<ReceiverCashModel> list;

    public ReceiverCashListAdapter(Context ctx, List<ReceiverCashModel> list) {
        this.context = ctx;
        this.list = list;
    }


    @Override
    public ReceiverCashListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_receivers, parent, false);
        return new ReceiverCashListAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ReceiverCashListAdapter.MyViewHolder holder, final int position) {
        // Every entry must be non-null, since its getters are called directly; the number is set
        // as-is, so an empty value shows as an empty text line.
        ReceiverCashModel model = list.get(position);
        holder.name.setText(model.getName());
        holder.number.setText(model.getNumber());
        holder.type.setImageResource(R.drawable.ic_receiver_user);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Inner class so it can reach the adapter's context for the ripple color; the ripple wraps
     * card_view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, number;
        public LinearLayout cardView;
        public ImageView type;

        public MyViewHolder(View view) {
            super(view);

            cardView = view.findViewById(R.id.card_view);
            name = view.findViewById(R.id.user_name);
            number = view.findViewById(R.id.user_number);
            type = view.findViewById(R.id.img_icon);

            MaterialRippleLayout.on(cardView)
                    .rippleOverlay(true)
                    .rippleAlpha(ConstantsHelper.RIPPLE_ALPHA)
                    .rippleColor(context.getResources().getColor(R.color.ripple_color))
                    .rippleHover(true)
                    .create();

        }
    }
}
