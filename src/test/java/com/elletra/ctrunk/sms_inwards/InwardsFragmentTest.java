/*
 * Checks that the inward-SMS screen lists the test server's inwards in two tabs: one row sent
 * today and two pending. A search filters both tabs at once, by name regardless of case or by part
 * of a number. The close button brings both full lists back. Each tab is read from the pager page
 * that holds its fragment class. The lists are checked through waitFor, since they fill after
 * show() returns.
 */
package com.elletra.ctrunk.sms_inwards;

import android.widget.TextView;

import com.elletra.ctrunk.AppTestSupport;
import com.elletra.ctrunk.NavigationDrawer.NavigationActivity;
import com.elletra.ctrunk.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class InwardsFragmentTest extends AppTestSupport {

    /**
     * One instance is both shown and queried, so page() finds the tabs inside the fragment that is
     * actually on screen.
     */
    private InwardsFragment fragment = new InwardsFragment();

    private String rows(Class<?> tab) {
        return rows(page(fragment, tab));
    }

    private String emptyText(Class<?> tab) {
        return emptyText(page(fragment, tab));
    }

    /**
     * Expected row strings, one "name number; " per row in list order; PENDING keeps this order
     * through search and clear.
     */
    private static final String SENT = "Kiran Desai 9876500041; ";
    private static final String PENDING = "Sunil Shah 9876500042; Anita Pandya 9876500043; ";

    @Test
    public void tabsShowSentTodayAndPendingAndSearchFiltersBoth() throws Exception {
        NavigationActivity activity = show(fragment);
        waitFor(() -> rows(InwardSentFragment.class).equals(SENT) && rows(InwardPendingFragment.class).equals(PENDING));

        TextView search = activity.findViewById(R.id.edt_search);
        search.setText("ANITA");
        waitFor(() -> rows(InwardPendingFragment.class).equals("Anita Pandya 9876500043; ")
                && rows(InwardSentFragment.class).isEmpty());
        // A search that leaves a tab empty gives "No results found" there, not the tab's no-data
        // text.
        assertEquals("No results found", emptyText(InwardSentFragment.class));
        // Digits from the middle of a number match too, and only the sent row has them.
        search.setText("500041");
        waitFor(() -> rows(InwardSentFragment.class).equals(SENT) && rows(InwardPendingFragment.class).isEmpty());

        activity.findViewById(R.id.search_close).performClick();
        waitFor(() -> rows(InwardSentFragment.class).equals(SENT) && rows(InwardPendingFragment.class).equals(PENDING));
        // With rows back after the clear, the pending tab's empty text is blank again.
        assertEquals("", emptyText(InwardPendingFragment.class));
    }

    @Test
    public void emptyTabsShowTheirTexts() throws Exception {
        // The data is edited before show() so the first load already sees it; these three changes
        // together empty both tabs.
        server.data().getAsJsonArray("inwards").get(0).getAsJsonObject().addProperty("sms_sent_on", "2020-01-01");
        server.data().getAsJsonArray("inwards").get(1).getAsJsonObject().addProperty("delivered_on", "2020-01-01");
        server.data().getAsJsonArray("inwards").get(2).getAsJsonObject().addProperty("delivered_on", "2020-01-01");
        show(fragment);
        waitFor(() -> rows(InwardSentFragment.class).isEmpty() && rows(InwardPendingFragment.class).isEmpty());
        assertEquals("No inward SMS sent today", emptyText(InwardSentFragment.class));
        assertEquals("No inward SMS pending", emptyText(InwardPendingFragment.class));
    }
}
