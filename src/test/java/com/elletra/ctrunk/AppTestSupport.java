package com.elletra.ctrunk;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elletra.ctrunk.NavigationDrawer.NavigationActivity;
import com.elletra.ctrunk.helper.OriginListModel;
import com.elletra.ctrunk.helper.SharedPreferenceHelper;
import com.elletra.ctrunk.stub.RestServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.elletra.ctrunk.rest.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Function;

import io.realm.Realm;
import okhttp3.OkHttpClient;

import static org.junit.Assert.fail;

/**
 * Runs each test under Robolectric against the REST server stand-in on loopback, reset to its
 * seed before every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected static final String TOKEN = "ct01-7f3a9c2e51d84b06";
    protected static RestServer server;
    protected Application app;

    @Before
    public void startServer() {
        if (server == null) {
            server = RestServer.start(0);
            System.setProperty("ctrunk.api.url", server.baseUrl());
        }
        server.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Lets calls still in flight answer within this test, not into the next one. */
    @After
    public void finishCalls() throws Exception {
        final OkHttpClient client = (OkHttpClient) ApiClient.getClient().callFactory();
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
    }

    /** Stores the session of the seed's first user (branch 1) the way LoginActivity saves it. */
    protected void signIn() {
        SharedPreferenceHelper preference = new SharedPreferenceHelper(app, "preference", 0);
        preference.save("user_token", TOKEN);
        preference.save("user_client_code", "CT01");
        preference.save("user_branch_id", "1");
        preference.save("user_branch_name", "Ahmedabad Main");
        preference.save("user_city_name", "Ahmedabad");
        preference.save("user_contact_no", "9876500100");
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Opens the host screen, not just after login. */
    protected NavigationActivity host() {
        signIn();
        return Robolectric.buildActivity(NavigationActivity.class,
                new Intent(app, NavigationActivity.class).putExtra("FromLogin", false)).setup().get();
    }

    /** Opens the host screen and shows the fragment in it. */
    protected NavigationActivity show(Fragment fragment) {
        NavigationActivity activity = host();
        activity.changeFragment(fragment, "test");
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The stand-in's record in the array whose key reads value, or null. */
    protected static JsonObject record(String array, String key, Object value) {
        synchronized (server) {
            for (JsonElement e : server.data().getAsJsonArray(array)) {
                if (e.getAsJsonObject().get(key).getAsString().equals(String.valueOf(value))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Stores branch 1's origins in Realm as LoginActivity does. */
    protected static void saveOrigins() {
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
    }

    /** Picks an item of the latest (list) AlertDialog. */
    protected static void pick(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        ShadowLooper.idleMainLooper();
    }

    /** The view of the parent's child fragment (tab) of this type, null until it has one. */
    protected static View page(Fragment parent, Class<?> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** "name number; " per row the page's RecyclerView shows, "?" until all rows are laid out. */
    protected static String rows(View page) {
        return rows(page, AppTestSupport::nameNumber);
    }

    /** "name number" of a list row. */
    protected static String nameNumber(View row) {
        return text(row, R.id.user_name) + " " + text(row, R.id.user_number);
    }

    /** The row texts, each followed by "; ", "?" until all rows are laid out. */
    protected static String rows(View page, Function<View, String> row) {
        RecyclerView list = page == null ? null : (RecyclerView) page.findViewById(R.id.recycler_view);
        if (list == null || list.getAdapter() == null || list.getChildCount() != list.getAdapter().getItemCount()) {
            return "?";
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            s.append(row.apply(list.getChildAt(i))).append("; ");
        }
        return s.toString();
    }

    /** The page's empty text while its empty layout shows, else "". */
    protected static String emptyText(View page) {
        return page.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE ? text(page, R.id.empty_text) : "";
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
