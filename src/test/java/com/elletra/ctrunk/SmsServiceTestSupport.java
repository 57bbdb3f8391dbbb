package com.elletra.ctrunk;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.telephony.SmsManager;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        if (service != null) {
            controller.destroy();
            service = null;
        }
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

    /** The actions of the service's registered receivers that match the pattern. */
    private List<String> actions(String pattern) {
        List<String> actions = new ArrayList<>();
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.broadcastReceiver.getClass().getName().startsWith(type.getName() + "$")) {
                actions.add(receiver.intentFilter.getAction(0));
            }
        }
        actions.removeIf(action -> !action.matches(pattern));
        return actions;
    }

    /**
     * Texts handed to SmsManager so far: each send registers a receiver for its own delivery
     * report, which no radio here sends.
     */
    protected int sends() {
        return actions("SMS_DELIVERED\\d+").size();
    }

    protected TextSmsParams last() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /** The same sent result, as the radio reports it, for every text still waiting for one. */
    protected void radio(int resultCode) {
        for (String action : actions("SMS_SENT\\d+")) {
            app.sendOrderedBroadcast(new Intent(action), null, null, null, resultCode, null, null);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * The radio's OK for the last text alone reports only that text's record; destroying the
     * service then leaves none of its receivers registered.
     */
    protected void lastResultSettlesOnlyItsOwnRecordAndDestroyReleasesReceivers(Object lastId, Object... otherIds)
            throws Exception {
        String action = shadowOf(last().getSentIntent()).getSavedIntent().getAction();
        app.sendOrderedBroadcast(new Intent(action), null, null, null, Activity.RESULT_OK, null, null);
        waitFor(() -> isSent(lastId));
        finishCalls();
        for (Object id : otherIds) {
            assertFalse(isSent(id));
        }
        stop();
        assertEquals(0, actions(".*").size());
    }

    /** Whether the stand-in has the record marked as texted. */
    protected boolean isSent(Object id) {
        synchronized (server) {
            return !record(records, key, id).get("sms_sent_on").isJsonNull();
        }
    }
}
