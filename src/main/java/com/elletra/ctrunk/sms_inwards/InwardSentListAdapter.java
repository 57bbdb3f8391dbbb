/*
 * Binds InwardSentModel rows to a RecyclerView, one row_parcels item per model.
 * onCreateViewHolder() inflates the row and builds a holder that finds its views and wraps the
 * card in a ripple effect. onBindViewHolder() copies the model's name and number into the row and
 * sets a fixed receiver icon.
 */
package com.elletra.ctrunk.sms_inwards;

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

public class InwardSentListAdapter extends RecyclerView.Adapter<InwardSentListAdapter.MyViewHolder> {

    private List<InwardSentModel> list;
    private Context context;

    /**
     * As an inner class, the holder reads the adapter's context field to look up the ripple
     * colour, so the context must be set before any holder is built.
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
    public InwardSentListAdapter(Context context, List<InwardSentModel> list) {
        this.context = context;
        // The adapter keeps the caller's list itself rather than a copy, so getItemCount() and
        // onBindViewHolder() read whatever that list holds when they are called.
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
        InwardSentModel info = list.get(position);
        holder.name.setText(info.getName());
        holder.number.setText(info.getNumber());
        // Every row gets the same receiver icon; only the texts differ between rows.
        holder.type.setImageResource(R.drawable.ic_receiver_user);

    }
    @Override
    public int getItemCount() {
        return list.size();
    }
}
