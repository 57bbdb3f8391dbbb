/*
 * Shows the three SMS summary cards for parcels, clients and inwards, and routes a tap on a card
 * to its detail fragment. The text comes from SmsModel, while the arrow icon and accent colour are
 * chosen by position: 0 red, 1 blue, 2 green. This matches the order in which SmsFragment builds
 * its list. Taps also switch fragments by position, through NavigationActivity.updateView when it
 * is set. Only positions 0 to 2 get any text, colour or tap action.
 */
package com.elletra.ctrunk.dashboard_sms;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.elletra.ctrunk.NavigationDrawer.NavigationActivity;
import com.elletra.ctrunk.R;
import com.elletra.ctrunk.helper.ConstantsHelper;
import com.elletra.ctrunk.sms_clients.ClientsFragment;
import com.elletra.ctrunk.sms_inwards.InwardsFragment;
import com.elletra.ctrunk.sms_parcels.ParcelsFragment;

import java.util.List;

public class SmsAdapter extends RecyclerView.Adapter<SmsAdapter.MyViewHolder> {

    private Context context;
    private List<SmsModel> list;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each card has a type label and up to two counts, each count followed by its own label.
         */
        public TextView smsType, smsCount1, smsCount1Type, smsCount2, smsCount2Type;
        public View verticalLine;
        public ImageView rightIcon;
        public LinearLayout cardView;
        public MyViewHolder(View view) {
            super(view);
            smsType = view.findViewById(R.id.sms_type);
            smsCount1 = view.findViewById(R.id.sms_count1);
            smsCount1Type = view.findViewById(R.id.sms_count1_type);
            smsCount2 = view.findViewById(R.id.sms_count2);
            smsCount2Type = view.findViewById(R.id.sms_count2_type);
            rightIcon = view.findViewById(R.id.right_icon);
            verticalLine = view.findViewById(R.id.vertical_line);
            cardView=view.findViewById(R.id.card_view);

            // The ripple is applied once when the holder is made, using the adapter's context for
            // its colour, so the context must already be set.
            MaterialRippleLayout.on(cardView)
                    .rippleOverlay(true)
                    .rippleAlpha(ConstantsHelper.RIPPLE_ALPHA)
                    .rippleColor(context.getResources().getColor(R.color.ripple_color))
                    .rippleHover(true)
                    .create();
        }
    }
    /**
     * Keeps the caller's list as given; getItemCount and binding read from it directly.
     */
    public SmsAdapter(Context context, List<SmsModel> smsModelList) {
        this.context = context;
        this.list = smsModelList;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.design_sms_list, parent, false);
        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The three branches set the same five texts and differ only in arrow drawable and accent
        // colour; the accent goes on both the vertical line and the type label.
        final SmsModel smsModel = list.get(position);
        if (position == 0) {
            holder.smsType.setText(smsModel.getSmsType());
            holder.smsCount1Type.setText(smsModel.getCount1Type());
            holder.smsCount1.setText(smsModel.getCount1());
            holder.smsCount2.setText(smsModel.getCount2());
            holder.smsCount2Type.setText(smsModel.getCount2Type());
            holder.rightIcon.setImageResource(R.drawable.ic_arrow_red);
            holder.verticalLine.setBackgroundColor(context.getResources().getColor(R.color.parcel_red));
            holder.smsType.setTextColor(context.getResources().getColor(R.color.parcel_red));
        } else if (position == 1) {
            holder.smsType.setText(smsModel.getSmsType());
            holder.smsCount1Type.setText(smsModel.getCount1Type());
            holder.smsCount1.setText(smsModel.getCount1());
            // For the clients card SmsFragment passes empty strings for the second count and its
            // label, so that slot shows blank.
            holder.smsCount2.setText(smsModel.getCount2());
            holder.smsCount2Type.setText(smsModel.getCount2Type());
            holder.rightIcon.setImageResource(R.drawable.ic_arrow_blue);
            holder.verticalLine.setBackgroundColor(context.getResources().getColor(R.color.client_blue));
            holder.smsType.setTextColor(context.getResources().getColor(R.color.client_blue));
        } else if (position == 2) {
            holder.smsType.setText(smsModel.getSmsType());
            holder.smsCount1Type.setText(smsModel.getCount1Type());
            holder.smsCount1.setText(smsModel.getCount1());
            holder.smsCount2.setText(smsModel.getCount2());
            holder.smsCount2Type.setText(smsModel.getCount2Type());
            holder.rightIcon.setImageResource(R.drawable.ic_arrow_green);
            holder.verticalLine.setBackgroundColor(context.getResources().getColor(R.color.inward_green));
            holder.smsType.setTextColor(context.getResources().getColor(R.color.inward_green));
        }
        // The listener captures the bound position, so routing follows position, not the model's
        // type text.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Position 0 is the parcels card and opens ParcelsFragment under the parcel
                // back-stack name.
                if (position == 0) {
                    if (NavigationActivity.updateView != null) {
                        ParcelsFragment parcelsFragment = new ParcelsFragment();
                        NavigationActivity.updateView.changeFragment(parcelsFragment,context.getResources().getString(R.string.parcel_back_stack));
                    }
                } else if (position == 1) {
                    if (NavigationActivity.updateView != null) {
                        ClientsFragment clientsFragment = new ClientsFragment();
                        // The clients screen is pushed under the same back-stack name as the
                        // inwards screen below.
                        NavigationActivity.updateView.changeFragment(clientsFragment,context.getResources().getString(R.string.inward_back_stack));
                    }
                }
                else if(position == 2) {
                    if (NavigationActivity.updateView != null) {
                        InwardsFragment inwardsFragment = new InwardsFragment();
                        NavigationActivity.updateView.changeFragment(inwardsFragment,context.getResources().getString(R.string.inward_back_stack));
                    }
                }
            }
        });

    }
    @Override
    public int getItemCount() {
        // Three for the list SmsFragment builds; an empty list gives no cards until a load
        // succeeds.
        return list.size();
    }
}
