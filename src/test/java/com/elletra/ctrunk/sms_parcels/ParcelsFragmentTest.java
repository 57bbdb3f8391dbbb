/*
 * Checks that the parcel-SMS screen splits the test server's parcels into Sent Today and Pending
 * tabs. Each row is read as name, number, a cash tag when visible, and C or R for whether its icon
 * is the client-parcel drawable. The search box filters both tabs by name, by number digits or by
 * a type code, and the close button empties it and restores the lists. A pull-to-refresh reloads
 * the edited server data and keeps the selected tab. With nothing to list, each tab keeps its own
 * empty text even while a search is typed.
 */
package com.elletra.ctrunk.sms_parcels;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elletra.ctrunk.AppTestSupport;
import com.elletra.ctrunk.NavigationDrawer.NavigationActivity;
import com.elletra.ctrunk.R;
import com.google.gson.JsonElement;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ParcelsFragmentTest extends AppTestSupport {

    private ParcelsFragment fragment = new ParcelsFragment();

    /** Rows the tab shows once laid out: "name number [cash] C|R" (C = client parcel icon). */
    private String rows(Class<?> tab) {
        // The icon is matched through Robolectric's shadow, which records the resource id a
        // drawable was created from; the Drawable itself does not expose it.
        return rows(page(fragment, tab), row -> nameNumber(row)
                + (row.findViewById(R.id.cash_tag).getVisibility() == View.VISIBLE ? " cash" : "")
                + (shadowOf(((ImageView) row.findViewById(R.id.img_icon)).getDrawable())
                        .getCreatedFromResId() == R.drawable.ic_client_parcel ? " C" : " R"));
    }

    private String emptyText(Class<?> tab) {
        return emptyText(page(fragment, tab));
    }

    /**
     * Cash tags and icons vary independently, so these rows cover R without cash, C with cash and
     * R with cash in each tab.
     */
    private static final String SENT = "Pooja Iyer 9876500004 R; Rahul Verma 9876500005 cash C; Kavita Rao 9876500006 cash R; ";
    private static final String PENDING = "Amit Kumar 9876500001 R; Neha Joshi 9876500002 cash C; Suresh Nair 9876500003 cash R; ";

    @Test
    public void tabsShowSentTodayAndPendingWithCashTagsAndIcons() throws Exception {
        show(fragment);
        waitFor(() -> rows(ParcelSentFragment.class).equals(SENT) && rows(ParcelPendingFragment.class).equals(PENDING));
        // Tab 0 is Sent Today and tab 1 is Pending; the swipe test relies on index 1 being
        // Pending.
        TabLayout tabs = fragment.getView().findViewById(R.id.tabs);
        assertEquals("Sent Today", tabs.getTabAt(0).getText());
        assertEquals("Pending", tabs.getTabAt(1).getText());
    }

    @Test
    public void searchFiltersBothTabsByNameNumberAndType() throws Exception {
        NavigationActivity activity = show(fragment);
        // Waits only until neither tab reads "?", the value this test treats as a tab not yet
        // readable; the exact rows are not checked here.
        waitFor(() -> !rows(ParcelPendingFragment.class).equals("?") && !rows(ParcelSentFragment.class).equals("?"));
        TextView search = activity.findViewById(R.id.edt_search);
        // A type code filters too: only the cash rows with the client-parcel icon, one per tab,
        // are left.
        search.setText("CASH_CLIENT");
        waitFor(() -> rows(ParcelSentFragment.class).equals("Rahul Verma 9876500005 cash C; ")
                && rows(ParcelPendingFragment.class).equals("Neha Joshi 9876500002 cash C; "));
        search.setText("neha");
        waitFor(() -> rows(ParcelPendingFragment.class).equals("Neha Joshi 9876500002 cash C; ")
                && rows(ParcelSentFragment.class).isEmpty());
        assertEquals("No results found", emptyText(ParcelSentFragment.class));
        search.setText("500004");
        // "500004" matches Pooja's number only, so checking the start of the sent rows is enough.
        waitFor(() -> rows(ParcelSentFragment.class).startsWith("Pooja") && rows(ParcelPendingFragment.class).isEmpty());

        activity.findViewById(R.id.search_close).performClick();
        // The close button clears the search text itself, not just the filter.
        assertEquals("", search.getText().toString());
        waitFor(() -> rows(ParcelSentFragment.class).equals(SENT) && rows(ParcelPendingFragment.class).equals(PENDING));
        // After clearing, the sent tab has rows again, so its empty text is blank.
        assertEquals("", emptyText(ParcelSentFragment.class));
    }

    @Test
    public void swipeReloadsAndKeepsThePendingTab() throws Exception {
        show(fragment);
        waitFor(() -> rows(ParcelPendingFragment.class).equals(PENDING));
        ViewPager pager = fragment.getView().findViewById(R.id.viewpager);
        // Pending is selected before the refresh, so the check at the end shows the reload does
        // not reset the pager.
        pager.setCurrentItem(1);
        // Marks the first parcel, Amit, as sent today, so after the reload he leaves Pending,
        // which then starts with Neha, and heads Sent.
        server.data().getAsJsonArray("parcels").get(0).getAsJsonObject()
                .addProperty("sms_sent_on", LocalDate.now().toString());
        // SwipeRefreshLayout has no public getter for its listener, so the private mListener is
        // read by reflection and onRefresh() is called as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment.getView().findViewById(R.id.swipe_refresh_layout))).onRefresh();
        waitFor(() -> rows(ParcelPendingFragment.class).startsWith("Neha") && rows(ParcelSentFragment.class).startsWith("Amit"));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void emptyListsShowTheirTextsAndSearchLeavesThem() throws Exception {
        // An old sent date on every parcel leaves none sent today and none pending.
        for (JsonElement parcel : server.data().getAsJsonArray("parcels")) {
            parcel.getAsJsonObject().addProperty("sms_sent_on", "2020-01-01");
        }
        NavigationActivity activity = show(fragment);
        waitFor(() -> rows(ParcelSentFragment.class).isEmpty() && rows(ParcelPendingFragment.class).isEmpty());
        assertEquals("No parcel SMS sent today", emptyText(ParcelSentFragment.class));
        assertEquals("No parcel SMS pending", emptyText(ParcelPendingFragment.class));
        ((TextView) activity.findViewById(R.id.edt_search)).setText("amit");
        // With no data at all, a search keeps the no-data text instead of showing "No results
        // found".
        assertEquals("No parcel SMS sent today", emptyText(ParcelSentFragment.class));
    }
}
