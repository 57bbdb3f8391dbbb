package com.elletra.ctrunk;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;

import com.elletra.ctrunk.SmsReceivers.SentReceivers;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BServiceClientTest extends AppTestSupport {

    private static final String WELCOME = ". Enjoy our fast and promising services. http://www.parcelapp.example/";

    private ServiceController<BServiceClient> controller;
    private BServiceClient service;

    @After
    public void stop() {
        controller.destroy();
    }

    private void start() {
        signIn();
        controller = Robolectric.buildService(BServiceClient.class).create();
        service = controller.get();
    }

    /** Runs one poll and waits until its response has been handled. */
    private void poll() throws Exception {
        final List<?> before = service.list;
        service.doAsynchronousTask.run();
        waitFor(() -> service.list != before);
    }

    /** Texts handed to SmsManager so far: each send registers one SMS_SENT receiver. */
    private int sends() {
        int n = 0;
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            n += receiver.intentFilter.hasAction("SMS_SENT")
                    && !(receiver.broadcastReceiver instanceof SentReceivers) ? 1 : 0;
        }
        return n;
    }

    private TextSmsParams last() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /** The sent result as the radio reports it. */
    private void radio(int resultCode) {
        app.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, resultCode, null, null);
        ShadowLooper.idleMainLooper();
    }

    private boolean isSent(int clientId) {
        synchronized (server) {
            for (JsonElement client : server.data().getAsJsonArray("clients")) {
                JsonObject record = client.getAsJsonObject();
                if (record.get("id").getAsInt() == clientId) {
                    return !record.get("sms_sent_on").isJsonNull();
                }
            }
        }
        return false;
    }

    @Test
    public void welcomeTextPerNewClientIsReportedOnOk() throws Exception {
        start();
        poll();
        assertEquals(2, sends());
        assertEquals("+919876500058", last().getDestinationAddress());
        assertEquals("Welcome to Ahmedabad Main" + WELCOME, last().getText());

        radio(Activity.RESULT_OK);
        waitFor(() -> isSent(57) && isSent(58));
        poll();
        assertTrue(service.list.isEmpty());
        assertEquals(2, sends());
    }

    @Test
    public void text160SplitsNoSecondSendWhilePendingAndRadioErrorResends() throws Exception {
        String name = String.format("%79s", "Ahmedabad Main");
        synchronized (server) {
            server.data().getAsJsonArray("branches").get(0).getAsJsonObject().addProperty("name", name);
        }
        start();
        poll();
        assertEquals(4, sends());
        assertEquals(("Welcome to " + name + WELCOME).substring(155), last().getText());

        poll();
        assertEquals(4, sends());

        radio(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertFalse(isSent(58));
        poll();
        assertEquals(8, sends());
    }
}
