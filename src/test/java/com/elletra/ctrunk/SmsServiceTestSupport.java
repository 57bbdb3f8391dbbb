package com.elletra.ctrunk;

import android.app.Service;
import android.content.Intent;
import android.telephony.SmsManager;

import com.elletra.ctrunk.SmsReceivers.SentReceivers;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

import java.util.List;
import java.util.TimerTask;
import java.util.function.Function;

import static org.robolectric.Shadows.shadowOf;

/** Runs one of the SMS services poll by poll and reads what it hands to SmsManager. */
public abstract class SmsServiceTestSupport<S extends Service> extends AppTestSupport {

    private final Class<S> type;
    private final Function<S, List<?>> list;
    private final Function<S, TimerTask> task;
    private final String records;
    private final String key;
    private ServiceController<S> controller;
    protected S service;

    /** The service, its list and poll task, and the stand-in's records (array, id key) it reports. */
    protected SmsServiceTestSupport(Class<S> type, Function<S, List<?>> list, Function<S, TimerTask> task,
                                    String records, String key) {
        this.type = type;
        this.list = list;
        this.task = task;
        this.records = records;
        this.key = key;
    }

    @After
    public void stop() {
        controller.destroy();
    }

    protected void start() {
        controller = Robolectric.buildService(type).create();
        service = controller.get();
    }

    /** Runs one poll and waits until its response has been handled. */
    protected void poll() throws Exception {
        final List<?> before = list.apply(service);
        task.apply(service).run();
        waitFor(() -> list.apply(service) != before);
    }

    /** Texts handed to SmsManager so far: each send registers one SMS_SENT receiver. */
    protected int sends() {
        int n = 0;
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            n += receiver.intentFilter.hasAction("SMS_SENT")
                    && !(receiver.broadcastReceiver instanceof SentReceivers) ? 1 : 0;
        }
        return n;
    }

    protected TextSmsParams last() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /** The sent result as the radio reports it. */
    protected void radio(int resultCode) {
        app.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, resultCode, null, null);
        ShadowLooper.idleMainLooper();
    }

    /** Whether the stand-in has the record marked as texted. */
    protected boolean isSent(Object id) {
        synchronized (server) {
            return !record(records, key, id).get("sms_sent_on").isJsonNull();
        }
    }
}
