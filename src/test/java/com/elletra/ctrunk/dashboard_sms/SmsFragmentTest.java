/*
 * Checks the SMS dashboard fragment against the test server's data. Three cards show parcel,
 * client and inward counts, a pull-down reload picks up server changes, a refused reload keeps the
 * old counts, and each card opens its own list screen. The helpers read each card back as
 * pipe-joined text and fire the swipe layout's own listener, so the tests see the screen as a user
 * would.
 */
package com.elletra.ctrunk.dashboard_sms;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elletra.ctrunk.AppTestSupport;
import com.elletra.ctrunk.NavigationDrawer.NavigationActivity;
import com.elletra.ctrunk.R;
import com.elletra.ctrunk.sms_clients.ClientsFragment;
import com.elletra.ctrunk.sms_inwards.InwardsFragment;
import com.elletra.ctrunk.sms_parcels.ParcelsFragment;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SmsFragmentTest extends AppTestSupport {

    private SmsFragment fragment = new SmsFragment();

    private RecyclerView cards() throws Exception {
        final RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // Waits until all three cards are laid out, because looking up a view holder by position
        // before then can return null.
        waitFor(() -> list.getChildCount() == 3);
        return list;
    }

    /** Texts of card i: type, count1, count1 type, count2, count2 type. */
    private String card(int i) throws Exception {
        View row = cards().findViewHolderForAdapterPosition(i).itemView;
        StringBuilder s = new StringBuilder();
        // Each of the five fields is followed by '|', so an empty field still leaves an empty
        // slot. The clients card has no second count, so it ends in "|||".
        for (int id : new int[]{R.id.sms_type, R.id.sms_count1, R.id.sms_count1_type, R.id.sms_count2, R.id.sms_count2_type}) {
            s.append(((TextView) row.findViewById(id)).getText()).append('|');
        }
        return s.toString();
    }

    /** Calls the listener the swipe layout was given, as a pull-down does. */
    private SwipeRefreshLayout swipe() throws Exception {
        SwipeRefreshLayout layout = fragment.getView().findViewById(R.id.swipe_refresh_layout);
        // The listener the fragment registered is kept in a private field, so it is read by
        // reflection. Calling onRefresh on it skips the touch gesture but runs the same reload.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        return layout;
    }

    @Test
    public void showsServerCountsAndSwipeReloads() throws Exception {
        show(fragment);
        assertEquals("Parcels|3|Pending|3|Sent Today|", card(0));
        assertEquals("Clients|2|Sent This Month|||", card(1));
        assertEquals("Inwards|2|Pending|1|Sent Today|", card(2));

        // Marking the first parcel as texted today moves it from pending to sent today. Pending
        // drops from 3 to 2 and sent today rises from 3 to 4, which is what the wait below
        // expects.
        server.data().getAsJsonArray("parcels").get(0).getAsJsonObject()
                .addProperty("sms_sent_on", LocalDate.now().toString());
        final SwipeRefreshLayout layout = swipe();
        waitFor(() -> card(0).equals("Parcels|2|Pending|4|Sent Today|"));
        // The answered reload must also stop the spinner.
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void refusedReloadKeepsCountsAndStopsSpinner() throws Exception {
        show(fragment);
        // Waits for the first load to finish before the server data is changed.
        cards();
        // Revoking the first user's token makes the server refuse the reload. The counts must stay
        // at their first values even though a parcel changed, and the spinner must still stop.
        server.data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("token", "revoked");
        server.data().getAsJsonArray("parcels").get(0).getAsJsonObject()
                .addProperty("sms_sent_on", LocalDate.now().toString());
        final SwipeRefreshLayout layout = swipe();
        waitFor(() -> !layout.isRefreshing());
        assertEquals("Parcels|3|Pending|3|Sent Today|", card(0));
    }

    @Test
    public void cardsOpenParcelsClientsAndInwards() throws Exception {
        NavigationActivity activity = show(fragment);
        Class<?>[] opens = {ParcelsFragment.class, ClientsFragment.class, InwardsFragment.class};
        for (int i = 0; i < 3; i++) {
            cards().findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.card_view).performClick();
            // The transaction started by the click is committed asynchronously. Executing it here
            // lets the content frame be checked at once.
            activity.getSupportFragmentManager().executePendingTransactions();
            assertEquals(opens[i], activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
            // Returns to the dashboard before the next card. cards() is called again on each pass,
            // so the list is read from the dashboard's current view.
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
    }
}
