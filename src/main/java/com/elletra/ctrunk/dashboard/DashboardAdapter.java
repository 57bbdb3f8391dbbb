/*
 * Binds dashboard entries to cards that show a name and an icon, and turns a tap on a card into a
 * fragment switch. A tap is routed by the card's adapter position, not by its model: position 0
 * opens SmsFragment, 1 opens ReceiversFragment and 2 opens OutwardFragment. Each switch goes
 * through the static NavigationActivity.updateView, with a back-stack name taken from string
 * resources. Positions above 2 still bind a name and icon but do nothing on tap.
 */
package com.elletra.ctrunk.dashboard;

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
import com.elletra.ctrunk.dashboard_sms.SmsFragment;
import com.elletra.ctrunk.outwards.OutwardFragment;
import com.elletra.ctrunk.receivers.ReceiversFragment;

import java.util.List;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.MyViewHolder> {

    private Context context;
    private List<DashboardModel> list;

    /**
     * Inner rather than static so it can read the adapter's context for the ripple colour; that
     * context is set in the constructor before any holder is made.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView dashboardName;
        public ImageView dashboardIcon;
        public LinearLayout cardView;
        public MyViewHolder(View view) {
            super(view);
            cardView=view.findViewById(R.id.card_view);
            dashboardName = view.findViewById(R.id.nav_name);
            dashboardIcon=view.findViewById(R.id.dash_icon);

            // The ripple is set up once per holder at creation; holders are reused for other
            // positions, so only text, icon and listener are redone in onBindViewHolder.
            MaterialRippleLayout.on(cardView)
                    .rippleOverlay(true)
                    .rippleAlpha(ConstantsHelper.RIPPLE_ALPHA)
                    .rippleColor(context.getResources().getColor(R.color.ripple_color))
                    .rippleHover(true)
                    .create();

        }
    }

    /**
     * Keeps the given list itself, so the item count and bound data follow whatever that list
     * holds.
     */
    public DashboardAdapter(Context context, List<DashboardModel> models) {
        this.context = context;
        this.list = models;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.design_dashboard_list, parent, false);
        return new MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // position is final and captured by the click listener below, so a tap is routed by the
        // position the card had when it was bound.
        final DashboardModel item = list.get(position);
        holder.dashboardName.setText(item.getName());
        holder.dashboardIcon.setImageResource(item.getIcon());
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // Each branch checks updateView first because it is a static field that may be
               // unset; when it is null the tap does nothing.
               if (position == 0) {
                   if (NavigationActivity.updateView != null) {
                       SmsFragment smsFragment = new SmsFragment();
                       NavigationActivity.updateView.changeFragment(smsFragment,context.getResources().getString(R.string.sms_back_stack));
                   }
               } else if (position == 1) {
                   if (NavigationActivity.updateView != null) {
                       ReceiversFragment receiversFragment = new ReceiversFragment();
                       NavigationActivity.updateView.changeFragment(receiversFragment,context.getResources().getString(R.string.receiver_back_stack));
                   }
               }
               else if(position == 2) {
                   if (NavigationActivity.updateView != null) {
                       OutwardFragment outwardFragment = new OutwardFragment();
                       NavigationActivity.updateView.changeFragment(outwardFragment,context.getResources().getString(R.string.outward_back_stack));
                   }
                }
            }
        });

    }
    @Override
    public int getItemCount() {
        return list.size();
    }
}
