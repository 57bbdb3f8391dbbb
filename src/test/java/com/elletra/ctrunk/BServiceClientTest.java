/*
 * Checks that BServiceClient texts a welcome message to each new client of the signed-in branch
 * and reports it back, using the SmsServiceTestSupport helpers. A poll fetches clients and hands
 * texts to SmsManager. A broadcast sent result settles them, and the server record shows whether
 * each client was marked as texted.
 */
package com.elletra.ctrunk;

import android.app.Activity;
import android.telephony.SmsManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BServiceClientTest extends SmsServiceTestSupport<BServiceClient> {

    private static final String WELCOME = ". Enjoy our fast and promising services. http://www.parcelapp.example/";

    public BServiceClientTest() {
        super(BServiceClient.class, s -> s.list, s -> s.doAsynchronousTask, "clients", "id");
    }

    @Test
    public void welcomeTextPerNewClientIsReportedOnOk() throws Exception {
        signIn();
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
    public void eachSentResultSettlesOnlyItsOwnClient() throws Exception {
        signIn();
        start();
        poll();
        lastResultSettlesOnlyItsOwnRecordAndDestroyReleasesReceivers(58, 57);
    }

    @Test
    public void text160SplitsNoSecondSendWhilePendingAndRadioErrorResends() throws Exception {
        // %79s left-pads the branch name with spaces to 79 characters, so "Welcome to " (11) + 79
        // + WELCOME (70) is exactly 160 characters. That text goes as a first part of 155 and a
        // last part of 5, so the two clients give 4 sends.
        String name = String.format("%79s", "Ahmedabad Main");
        synchronized (server) {
            server.data().getAsJsonArray("branches").get(0).getAsJsonObject().addProperty("name", name);
        }
        signIn();
        start();
        poll();
        assertEquals(4, sends());
        assertEquals(("Welcome to " + name + WELCOME).substring(155), last().getText());

        // A second poll before any sent result arrives must not text the pending clients again.
        poll();
        assertEquals(4, sends());

        // A failed result leaves client 58 unmarked, and the next poll sends both parts to both
        // clients again, doubling the count to 8.
        radio(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertFalse(isSent(58));
        poll();
        assertEquals(8, sends());
    }
}
