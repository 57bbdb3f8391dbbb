package com.elletra.ctrunk.sms_clients;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elletra.ctrunk.AppTestSupport;
import com.elletra.ctrunk.NavigationDrawer.NavigationActivity;
import com.elletra.ctrunk.R;
import com.google.gson.JsonElement;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

public class ClientsFragmentTest extends AppTestSupport {

    private ClientsFragment fragment = new ClientsFragment();

    /** "name number; " per laid-out row, "?" until the rows are laid out. */
    private String rows() {
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        if (list.getAdapter() == null || list.getChildCount() != list.getAdapter().getItemCount()) {
            return "?";
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            s.append(((TextView) row.findViewById(R.id.user_name)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.user_number)).getText()).append("; ");
        }
        return s.toString();
    }

    private String emptyText() {
        View page = fragment.getView();
        return page.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE
                ? ((TextView) page.findViewById(R.id.empty_text)).getText().toString() : "";
    }

    private static final String MONTH = "Krishna Pharma 9876500051; Om Electricals 9876500052; ";

    @Test
    public void showsMonthAndClientsTextedThisMonthAndSearches() throws Exception {
        NavigationActivity activity = show(fragment);
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(new Date()),
                ((TextView) fragment.getView().findViewById(R.id.text_month)).getText().toString());
        waitFor(() -> rows().equals(MONTH));
        assertEquals("", emptyText());

        TextView search = activity.findViewById(R.id.edt_search);
        search.setText("OM EL");
        waitFor(() -> rows().equals("Om Electricals 9876500052; "));
        search.setText("0051");
        waitFor(() -> rows().equals("Krishna Pharma 9876500051; "));
        search.setText("zzz");
        waitFor(() -> rows().isEmpty());
        assertEquals("No results found", emptyText());

        activity.findViewById(R.id.search_close).performClick();
        assertEquals("", search.getText().toString());
        waitFor(() -> rows().equals(MONTH));
        assertEquals("", emptyText());
    }

    @Test
    public void noClientsShowsEmptyTextThatSearchKeeps() throws Exception {
        for (JsonElement client : server.data().getAsJsonArray("clients")) {
            client.getAsJsonObject().add("sms_sent_on", null);
        }
        NavigationActivity activity = show(fragment);
        waitFor(() -> rows().isEmpty());
        assertEquals("No client SMS sent this month", emptyText());
        ((TextView) activity.findViewById(R.id.edt_search)).setText("om");
        assertEquals("No client SMS sent this month", emptyText());
    }
}
