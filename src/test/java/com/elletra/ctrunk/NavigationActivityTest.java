/*
 * Exercises NavigationActivity's screen switching. After login it shows the SMS permission screen,
 * whose allow and deny buttons save the choice and start or stop the three SMS services. Dashboard
 * rows open their screens and back returns to the dashboard. The title-bar search opens and closes
 * and is listened to only by the list screen on show; helpers read the shown fragment after idling
 * the main looper, the toolbar title, the saved choice and the started service names.
 */
package com.elletra.ctrunk;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elletra.ctrunk.NavigationDrawer.NavigationActivity;
import com.elletra.ctrunk.dashboard.Dashboard;
import com.elletra.ctrunk.dashboard_sms.SmsFragment;
import com.elletra.ctrunk.outwards.OutwardFragment;
import com.elletra.ctrunk.receivers.ReceiversFragment;
import com.elletra.ctrunk.sms_clients.ClientsFragment;
import com.elletra.ctrunk.sms_inwards.InwardsFragment;
import com.elletra.ctrunk.sms_parcels.ParcelsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationActivityTest extends AppTestSupport {

    /**
     * The three SMS services, compared as a set so start or stop order does not matter.
     */
    private static final Set<String> SERVICES = new HashSet<>(Arrays.asList(BackgroudServiceName.class.getName(),
            BServiceClient.class.getName(), InwardSmsService.class.getName()));

    private NavigationActivity activity;

    /**
     * Signs in, then builds the activity with FromLogin set as given; after a login with no saved
     * choice the permission screen comes first, otherwise the dashboard.
     */
    private void open(boolean fromLogin) {
        signIn();
        activity = Robolectric.buildActivity(NavigationActivity.class,
                new Intent(app, NavigationActivity.class).putExtra("FromLogin", fromLogin)).setup().get();
    }

    private Fragment shown() {
        // Fragment transactions commit on the main looper, so it is idled before the fragment in
        // content_frame is read.
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /**
     * The saved SMS choice; a missing value reads as not allowed.
     */
    private boolean smsAllowed() {
        return app.getSharedPreferences("preference", 0).getBoolean("is_sms_service_allow", false);
    }

    private Set<String> startedServices() {
        // Collected as a set, so a service started twice counts once.
        Set<String> names = new HashSet<>();
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void allowAfterLoginSavesChoiceStartsServicesAndShowsDashboard() {
        open(true);
        assertTrue(shown() instanceof AllowSMSPermission);
        assertEquals("SMS Service", title());
        // Nothing may start before the user allows SMS.
        assertTrue(startedServices().isEmpty());

        // Allowing saves the choice, starts all three services and moves on to the dashboard.
        activity.findViewById(R.id.btn_allow).performClick();
        assertEquals("SMS service started", ShadowToast.getTextOfLatestToast());
        assertTrue(smsAllowed());
        assertEquals(SERVICES, startedServices());
        assertTrue(shown() instanceof Dashboard);
        assertEquals("Dashboard", title());
    }

    @Test
    public void denyStopsTheRunningServices() {
        // With SMS already allowed, opening the activity starts all three services at once, even
        // after a login.
        app.getSharedPreferences("preference", 0).edit().putBoolean("is_sms_service_allow", true).commit();
        open(true);
        assertEquals(SERVICES, startedServices());

        activity.findViewById(R.id.btn_deny).performClick();
        assertEquals("SMS service stopped", ShadowToast.getTextOfLatestToast());
        assertFalse(smsAllowed());
        Set<String> stopped = new HashSet<>();
        // Drains the stopped-service queue until it returns null, so every stop request is
        // counted.
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            stopped.add(intent.getComponent().getClassName());
        }
        assertEquals(SERVICES, stopped);
        assertTrue(shown() instanceof Dashboard);
    }

    @Test
    public void dashboardRowsOpenTheirScreensAndBackReturns() {
        open(false);
        assertTrue(shown() instanceof Dashboard);
        // The title-bar search button is hidden on the dashboard.
        assertEquals(View.GONE, activity.findViewById(R.id.search_view).getVisibility());
        Class<?>[] screens = {SmsFragment.class, ReceiversFragment.class, OutwardFragment.class};
        String[] names = {"SMS", "Receivers", "Outward"};
        for (int row = 0; row < 3; row++) {
            // Looked up again on each pass, after the back press has brought the dashboard back.
            RecyclerView rows = activity.findViewById(R.id.recycler_view);
            View item = rows.findViewHolderForAdapterPosition(row).itemView;
            assertEquals(names[row], ((TextView) item.findViewById(R.id.nav_name)).getText().toString());
            // Each card opens its own screen; back must return to the dashboard and restore its
            // title.
            item.findViewById(R.id.card_view).performClick();
            assertEquals(screens[row], shown().getClass());

            activity.onBackPressed();
            assertTrue(shown() instanceof Dashboard);
            assertEquals("Dashboard", title());
        }
    }

    @Test
    public void searchOpensInTheTitleBarAndCloses() {
        // ReceiversFragment is one of the list screens that offer the title-bar search.
        activity = show(new ReceiversFragment());
        View search = activity.findViewById(R.id.search_layout);
        View field = activity.findViewById(R.id.edt_search);

        // Opening search swaps the title for the search layout and moves focus to the field;
        // closing swaps them back.
        activity.findViewById(R.id.search_view).performClick();
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_title).getVisibility());
        assertTrue(field.hasFocus());

        activity.findViewById(R.id.search_close).performClick();
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_title).getVisibility());
    }

    @Test
    public void titleBarSearchFieldServesOnlyTheListScreenShown() {
        open(false);
        TextView field = activity.findViewById(R.id.edt_search);
        for (Fragment screen : new Fragment[]{new ClientsFragment(), new InwardsFragment(), new ParcelsFragment(),
                new ReceiversFragment()}) {
            // Each list screen replaces the previous one in turn.
            activity.changeFragment(screen, "test");
            assertSame(screen, shown());
            List<Object> listening = new ArrayList<>(shadowOf(field).getWatchers());
            // Only fragment watchers are kept, so other TextWatchers on the field do not affect
            // the check. Exactly the shown screen must listen, which means each earlier screen has
            // removed its own watcher.
            listening.removeIf(watcher -> !(watcher instanceof Fragment));
            assertEquals(Collections.singletonList(screen), listening);
        }
    }
}
