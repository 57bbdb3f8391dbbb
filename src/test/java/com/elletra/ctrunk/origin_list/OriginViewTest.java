package com.elletra.ctrunk.origin_list;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.elletra.ctrunk.AppTestSupport;
import com.elletra.ctrunk.Interface.OriginDialogListener;
import com.elletra.ctrunk.NavigationDrawer.NavigationActivity;
import com.elletra.ctrunk.helper.OriginListModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;

public class OriginViewTest extends AppTestSupport {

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
        // Branch 1's origins, saved as LoginActivity does.
        Realm.getDefaultInstance().executeTransaction(realm -> {
            realm.where(OriginListModel.class).findAll().deleteAllFromRealm();
            List<OriginListModel> origins = new ArrayList<>();
            String[] names = {"Mumbai", "Surat", "Vadodara", "Rajkot", "Pune"};
            for (int i = 0; i < names.length; i++) {
                OriginListModel origin = new OriginListModel();
                origin.setOriginId(101 + i);
                origin.setOriginName(names[i]);
                origins.add(origin);
            }
            realm.insertOrUpdate(origins);
        });
        NavigationActivity activity = show(new Fragment());

        new OriginView(activity, listener);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(5, items.getAdapter().getCount());
        assertEquals("Pune", items.getAdapter().getItem(4));
        items.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();

        new OriginView(activity, listener);
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertEquals("[102 Surat, canceled]", reported.toString());
    }
}
