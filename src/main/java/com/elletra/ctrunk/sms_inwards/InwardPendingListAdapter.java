/*
 * Binds InwardPendingModel rows to the row_parcels layout, showing each receiver's name and mobile
 * number beside a fixed receiver icon, with a ripple effect on the row. The adapter reads the list
 * reference it is given, so InwardPendingFragment changes what is shown by attaching a new adapter
 * over a different list.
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

public class InwardPendingListAdapter extends RecyclerView.Adapter<InwardPendingListAdapter.MyViewHolder> {

    private List<InwardPendingModel> list;
    private Context context;




    /**
     * Non-static so it can read the adapter's context for the ripple colour; that context must be
     * non-null before any holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout cardView;
        public TextView name, number;
        public ImageView type;


        public MyViewHolder(View view) {
            super(view);
            cardView =  view.findViewById(R.id.card_view);
            name = view.findViewById(R.id.user_name);
            number = view.findViewById(R.id.user_number);
            type = view.findViewById(R.id.img_icon);

            // The ripple is added once, when the holder is created, so recycled rows are not
            // wrapped again.
            MaterialRippleLayout.on(cardView)
                    .rippleOverlay(true)
                    .rippleAlpha(ConstantsHelper.RIPPLE_ALPHA)
                    .rippleColor(context.getResources().getColor(R.color.ripple_color))
                    .rippleHover(true)
                    .create();

        }
    }


    public InwardPendingListAdapter(Context context, List<InwardPendingModel> list) {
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

        InwardPendingModel model = list.get(position);
        holder.name.setText(model.getName());
        holder.number.setText(model.getNumber());
        // The icon is fixed for every row; nothing in the model selects it.
        holder.type.setImageResource(R.drawable.ic_receiver_user);
    }

    @Override
    public int getItemCount() {
        // The size is read from the same list on every call, so positions passed to
        // onBindViewHolder index into it.
        return list.size();
    }
}
