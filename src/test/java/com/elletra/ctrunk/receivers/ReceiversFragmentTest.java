/*
 * Tests the paged receivers list. The first page of five loads on open, and reaching the end loads
 * the next page until the server gives no next page. Search filters the loaded rows by name or
 * number, and a pull-down refresh reloads from page one. A refused or empty refresh clears the
 * rows, and the empty layout shows the text that matches why the list is empty.
 */
package com.elletra.ctrunk.receivers;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elletra.ctrunk.AppTestSupport;
import com.elletra.ctrunk.NavigationDrawer.NavigationActivity;
import com.elletra.ctrunk.R;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

public class ReceiversFragmentTest extends AppTestSupport {

    private NavigationActivity activity;
    private RecyclerView list;

    /** Opens the receivers screen and waits for its first page (branch 1 has 7 receivers, 5 a page). */
    private ReceiversFragment open() throws Exception {
        ReceiversFragment fragment = new ReceiversFragment();
        activity = show(fragment);
        list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        return fragment;
    }

    private String name(int position) {
        // Lets pending layout run, so a row that was just added has a view holder.
        ShadowLooper.idleMainLooper();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.user_name)).getText().toString();
    }

    private String emptyText() {
        View empty = activity.findViewById(R.id.empty_layout);
        // Gives an empty string when the empty layout is hidden, so tests can assert "" for a
        // filled list.
        return empty.getVisibility() == View.VISIBLE ? ((TextView) activity.findViewById(R.id.empty_text)).getText().toString() : "";
    }

    @Test
    public void scrollToEndLoadsNextPageUntilNextPageUrlIsNull() throws Exception {
        open();
        assertEquals("Anil Mehta", name(0));
        // Reaching row 4, the last row of page one, requests page two. The 5 loaded rows plus the
        // remaining 2 give 7.
        list.scrollToPosition(4);
        waitFor(() -> list.getAdapter().getItemCount() == 7);

        // Page 2 had no next_page_url: reaching the end again asks for nothing (no progress row).
        list.scrollBy(0, 10000);
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("Farida Khan", name(5));
        assertEquals("Gaurav Jain", name(6));
    }

    @Test
    public void searchMatchesNameOrNumberAndClosingRestoresList() throws Exception {
        open();
        activity.findViewById(R.id.search_view).performClick();
        EditText search = activity.findViewById(R.id.edt_search);

        // Matching ignores case ("BHAV" finds Bhavna Parikh) and filters at once, with no wait for
        // the server.
        search.setText("BHAV");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Bhavna Parikh", name(0));
        // Part of a mobile number matches as well.
        search.setText("500034");
        assertEquals("Divya Rathod", name(0));
        search.setText("nobody");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.search_empty_text), emptyText());

        // Closing search restores the five loaded rows and hides the empty text.
        activity.findViewById(R.id.search_close).performClick();
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("", emptyText());
    }

    /** Pulls to refresh and waits until the answer has stopped the spinner. */
    private void refresh(ReceiversFragment fragment) throws Exception {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_layout);
        // Calls the fragment's refresh listener directly instead of using a swipe gesture.
        fragment.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void swipeRefreshReloadsFirstPageAndShowsEmptyText() throws Exception {
        ReceiversFragment fragment = open();
        list.scrollToPosition(4);
        waitFor(() -> list.getAdapter().getItemCount() == 7);

        server.data().getAsJsonArray("receivers").get(0).getAsJsonObject().addProperty("name", "Anil Shah");
        refresh(fragment);
        // Refresh drops the second page and reloads page one, which now has the renamed first
        // receiver.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Anil Shah", name(0));

        // A refresh that the server refuses leaves no stale rows on screen.
        record("users", "token", TOKEN).addProperty("token", "expired");
        // With the token changed on the server, the refresh is refused and the rows are cleared.
        refresh(fragment);
        assertEquals(0, list.getAdapter().getItemCount());
        // Puts the token back so the next refresh is answered.
        record("users", "token", "expired").addProperty("token", TOKEN);

        // An empty receivers array gives an empty list with the receivers empty text, not the
        // search one.
        server.data().add("receivers", new JsonArray());
        refresh(fragment);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.receivers_empty_text), emptyText());
    }
}
