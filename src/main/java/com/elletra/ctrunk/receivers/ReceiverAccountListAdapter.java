/*
 * Binds ReceiverAccountModel entries to RecyclerView rows and opens an edit screen when one is
 * tapped. getItemViewType maps a null entry to a progress-spinner row and any other entry to a
 * receiver row; onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only
 * receiver rows. A tap packs the row's fields into a Bundle for AddReceiverFragment and swaps that
 * fragment into content_frame through the hosting activity's fragment manager, adding the step to
 * the back stack. The context passed in must be a NavigationActivity for that cast, and the
 * holders also use it for the ripple color.
 */
package com.elletra.ctrunk.receivers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.elletra.ctrunk.NavigationDrawer.NavigationActivity;
import com.elletra.ctrunk.R;
import com.elletra.ctrunk.helper.ConstantsHelper;

import java.util.List;

public class ReceiverAccountListAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context context;
    /**
     * Held by reference, not copied; changes to it appear on screen only after the adapter is
     * notified.
     */
    private List<ReceiverAccountModel> list;

    public ReceiverAccountListAdapter(Context ctx, List<ReceiverAccountModel> list) {
        this.context = ctx;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // A null placeholder gives VIEW_PROG (0) and any real model gives VIEW_ITEM (1); for
        // example, the list [a, null] yields types 1 then 0.
        return list.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_receivers, parent, false);
            vh = new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_progress_item, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Progress holders need no data, so nothing is bound for them.
        if (holder instanceof MyViewHolder) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            final ReceiverAccountModel model = list.get(position);

            // Reset first because holders are recycled; a holder whose number was hidden for an
            // earlier row would otherwise stay hidden.
            viewHolder.number.setVisibility(View.VISIBLE);
            viewHolder.name.setText(model.getName());
            try {
                // A null or whitespace-only number, such as "  ", trims to length 0 and hides the
                // field instead of showing a blank line; any exception while reading it hides the
                // field too.
                if (model.getNumber() == null || model.getNumber().toString().trim().length() == 0)
                    viewHolder.number.setVisibility(View.GONE);
                else
                    viewHolder.number.setText(model.getNumber());
            } catch (Exception e) {
                viewHolder.number.setVisibility(View.GONE);
            }

            viewHolder.type.setImageResource(R.drawable.ic_receiver_user);

            // The listener captures this position's model, and each rebind installs a new
            // listener, so a recycled row never opens the previous row's data.
            viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle args = new Bundle();
                    args.putString("name", model.getName());
                    args.putString("city", model.getCityCode());
                    args.putString("image", model.getImagePath());
                    args.putString("mobile", model.getNumber());
                    args.putString("receiverId", model.getId());

                    Fragment fragment = new AddReceiverFragment();
                    fragment.setArguments(args);
                    // Casts the adapter's context, so a context that is not a NavigationActivity
                    // throws ClassCastException on tap.
                    FragmentTransaction fragmentTransaction = ((NavigationActivity) context)
                            .getSupportFragmentManager().beginTransaction();

                    FragmentTransaction transaction = fragmentTransaction.replace(R.id.content_frame, fragment);
                    // Named after the edit_receiver string, so back navigation pops this
                    // transaction and returns to the list.
                    transaction.addToBackStack(context.getResources().getString(R.string.edit_receiver));
                    transaction.commit();
                }
            });

        }
    }


    @Override
    public int getItemCount() {
        return list.size();

    }



    /**
     * Inner (non-static) class because the ripple setup reads the adapter's context.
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

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }

}
