/*
 * Checks the client SMS screen. It heads the list with the current month, lists the clients texted
 * this month by name and number, searches them by name or number, and shows different empty texts
 * for no results and for no clients texted. The last test leaves the screen before the server
 * answers and checks that the fragment is left detached.
 */
package com.elletra.ctrunk.sms_clients;

import android.widget.TextView;

import com.elletra.ctrunk.AppTestSupport;
import com.elletra.ctrunk.NavigationDrawer.NavigationActivity;
import com.elletra.ctrunk.R;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ClientsFragmentTest extends AppTestSupport {

    private ClientsFragment fragment = new ClientsFragment();

    private String rows() {
        return rows(fragment.getView());
    }

    private String emptyText() {
        return emptyText(fragment.getView());
    }

    /**
     * The two clients texted this month, joined as the rows() helper gives them: name, number and
     * "; " for each row.
     */
    private static final String MONTH = "Krishna Pharma 9876500051; Om Electricals 9876500052; ";

    @Test
    public void showsMonthAndClientsTextedThisMonthAndSearches() throws Exception {
        NavigationActivity activity = show(fragment);
        // The header uses the default locale's full month name and the year, so the expected text
        // is built the same way.
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(new Date()),
                ((TextView) fragment.getView().findViewById(R.id.text_month)).getText().toString());
        waitFor(() -> rows().equals(MONTH));
        assertEquals("", emptyText());

        TextView search = activity.findViewById(R.id.edt_search);
        // Search ignores case and matches part of a name. "0051" below matches the end of a
        // number.
        search.setText("OM EL");
        waitFor(() -> rows().equals("Om Electricals 9876500052; "));
        search.setText("0051");
        waitFor(() -> rows().equals("Krishna Pharma 9876500051; "));
        search.setText("zzz");
        waitFor(() -> rows().isEmpty());
        assertEquals("No results found", emptyText());

        // Closing search also clears its text, and the full month list comes back.
        activity.findViewById(R.id.search_close).performClick();
        assertEquals("", search.getText().toString());
        waitFor(() -> rows().equals(MONTH));
        assertEquals("", emptyText());
    }

    private static void noClientTexted() {
        for (JsonElement client : server.data().getAsJsonArray("clients")) {
            // Setting sms_sent_on to JSON null on every client leaves no client texted this month.
            client.getAsJsonObject().add("sms_sent_on", null);
        }
    }

    @Test
    public void noClientsShowsEmptyTextThatSearchKeeps() throws Exception {
        noClientTexted();
        NavigationActivity activity = show(fragment);
        waitFor(() -> rows().isEmpty());
        assertEquals("No client SMS sent this month", emptyText());
        ((TextView) activity.findViewById(R.id.edt_search)).setText("om");
        // The no-clients text stays while searching, instead of switching to "No results found".
        assertEquals("No client SMS sent this month", emptyText());
    }

    @Test
    public void leavingBeforeAnEmptyAnswerComesShowsNothing() throws Exception {
        noClientTexted();
        // host() gives the activity with no fragment shown. The fragment is then added and popped
        // by hand before its load is answered.
        NavigationActivity activity = host();
        activity.changeFragment(fragment, "test");
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.getSupportFragmentManager().popBackStackImmediate();
        // The pending answer is delivered after the pop. The fragment is detached by then, so its
        // context must be null.
        finishCalls();
        ShadowLooper.idleMainLooper();
        assertNull(fragment.getContext());
    }
}
