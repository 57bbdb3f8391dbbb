/*
 * Checks the origin picker dialog, which is built over the five saved origins. It reports a picked
 * row to its listener as that origin's id and name, and reports a cancel separately. Both outcomes
 * go into one list, so their order is checked too.
 */
package com.elletra.ctrunk.origin_list;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.elletra.ctrunk.AppTestSupport;
import com.elletra.ctrunk.Interface.OriginDialogListener;
import com.elletra.ctrunk.NavigationDrawer.NavigationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class OriginViewTest extends AppTestSupport {

    /**
     * Each listener call is appended here, as "id name" or as "canceled".
     */
    private final List<String> reported = new ArrayList<>();

    private final OriginDialogListener listener = new OriginDialogListener() {
        @Override
        public void originSelectedValue(String id, String name) {
            reported.add(id + " " + name);
        }

        @Override
        public void originCanceled() {
            reported.add("canceled");
        }
    };

    @Test
    public void listsSavedOriginsAndReportsPickOrCancel() {
        saveOrigins();
        // An empty fragment is shown only to get a host activity for the dialog.
        NavigationActivity activity = show(new Fragment());

        // The constructor shows the dialog itself, so the latest dialog is the one just built.
        new OriginView(activity, listener);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(5, items.getAdapter().getCount());
        assertEquals("Pune", items.getAdapter().getItem(4));
        // Row 1 is Surat, which is reported with id 102.
        pick(1);

        new OriginView(activity, listener);
        ShadowDialog.getLatestDialog().cancel();
        // The cancel callback is delivered through the main looper, so the looper is run before
        // the list is read.
        ShadowLooper.idleMainLooper();
        assertEquals("[102 Surat, canceled]", reported.toString());
    }
}
