package com.elletra.ctrunk;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elletra.ctrunk.NavigationDrawer.NavigationActivity;
import com.elletra.ctrunk.helper.SharedPreferenceHelper;
import com.elletra.ctrunk.stub.RestServer;

import com.elletra.ctrunk.rest.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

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

    /** Opens the host screen (not just after login) and shows the fragment in it. */
    protected NavigationActivity show(Fragment fragment) {
        signIn();
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class,
                new Intent(app, NavigationActivity.class).putExtra("FromLogin", false)).setup().get();
        activity.changeFragment(fragment, "test");
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
