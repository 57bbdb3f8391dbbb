package com.elletra.ctrunk;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;

import com.elletra.ctrunk.SmsReceivers.SentReceivers;
import com.elletra.ctrunk.helper.SharedPreferenceHelper;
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

public class InwardSmsServiceTest extends AppTestSupport {

    private ServiceController<InwardSmsService> controller;
    private InwardSmsService service;

    @After
    public void stop() {
        controller.destroy();
    }

    private void start() {
        controller = Robolectric.buildService(InwardSmsService.class).create();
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

    private boolean isSent(int inwardId) {
        synchronized (server) {
            for (JsonElement inward : server.data().getAsJsonArray("inwards")) {
                JsonObject record = inward.getAsJsonObject();
                if (record.get("id").getAsInt() == inwardId) {
                    return !record.get("sms_sent_on").isJsonNull();
                }
            }
        }
        return false;
    }

    private static String text(String barcode, String city) {
        return "Your parcel (#" + barcode + ") has reached at Ahmedabad Main, " + city + " office and will be"
                + " delivered to you in couple of hours. (call 9876500100) https://ct.example/a1";
    }

    @Test
    public void arrivalTextOf160GoesAs155AndRestAndIsReportedOnOk() throws Exception {
        signIn();
        new SharedPreferenceHelper(app, "preference", 0).save("sms_short_link", "https://ct.example/a1");
        start();
        poll();
        assertEquals(4, sends());
        assertEquals("+919876500043", last().getDestinationAddress());
        assertEquals(text("IN100043", "Ahmedabad").substring(155), last().getText());

        radio(Activity.RESULT_OK);
        waitFor(() -> isSent(42) && isSent(43));
        poll();
        assertTrue(service.list.isEmpty());
        assertEquals(4, sends());
    }

    @Test
    public void shortTextGoesWholeNoSecondSendWhilePendingAndRadioErrorResends() throws Exception {
        signIn();
        SharedPreferenceHelper preference = new SharedPreferenceHelper(app, "preference", 0);
        preference.save("user_city_name", "Surat");
        preference.save("sms_short_link", "https://ct.example/a1");
        start();
        poll();
        assertEquals(2, sends());
        assertEquals(text("IN100043", "Surat"), last().getText());

        poll();
        assertEquals(2, sends());

        radio(SmsManager.RESULT_ERROR_NULL_PDU);
        assertFalse(isSent(43));
        poll();
        assertEquals(4, sends());
    }
}
