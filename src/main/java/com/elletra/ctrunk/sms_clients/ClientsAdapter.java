/*
 * Binds a list of client models to rows of the row_parcels layout in a RecyclerView, showing each
 * client's name and phone number beside a fixed receiver icon. The adapter keeps the list
 * reference it is given, so ClientsFragment changes what is shown by building a new adapter over
 * another list. Each view holder adds a ripple effect to its row, using the adapter's context for
 * the colour.
 */
package com.elletra.ctrunk.sms_clients;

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

public class ClientsAdapter extends RecyclerView.Adapter<ClientsAdapter.MyViewHolder> {

    private List<ClientsModel> list;
    private Context context;


    /**
     * Inner (non-static) class so the constructor can read the adapter's context for the ripple
     * colour; the adapter must therefore have a non-null context before any holder is created.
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
            // wrapped again on rebinding.
            MaterialRippleLayout.on(cardView)
                    .rippleOverlay(true)
                    .rippleAlpha(ConstantsHelper.RIPPLE_ALPHA)
                    .rippleColor(context.getResources().getColor(R.color.ripple_color))
                    .rippleHover(true)
                    .create();

        }
    }


    public ClientsAdapter(Context context, List<ClientsModel> list) {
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

        ClientsModel model = list.get(position);
        holder.name.setText(model.getName());
        holder.number.setText(model.getNumber());

        // The icon is the same for every row; the model's type is not read here.
        holder.type.setImageResource(R.drawable.ic_receiver_user);
    }

    @Override
    public int getItemCount() {
        // The count is read from the same list on every call, so each position passed to
        // onBindViewHolder indexes into it.
        return list.size();
    }
}
