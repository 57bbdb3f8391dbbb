/*
 * Checks the parcel booking texts BackgroudServiceName builds and sends: one per listed parcel,
 * marked on the server once the radio reports OK, held back while a result is pending and sent
 * again after a failure. The last test switches the session to another client and edits the
 * server's parcel record between polls. It checks how the text drops a blank tracking part,
 * appends the saved short link and splits long texts.
 */
package com.elletra.ctrunk;

import android.app.Activity;
import android.telephony.SmsManager;

import com.elletra.ctrunk.helper.SharedPreferenceHelper;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BackgroudServiceNameTest extends SmsServiceTestSupport<BackgroudServiceName> {

    public BackgroudServiceNameTest() {
        super(BackgroudServiceName.class, s -> s.list, s -> s.doAsynchronousTask, "parcels", "uniq_id");
    }

    /**
     * Finds a parcel by uniq_id in the server's "parcels" array; callers hold the server lock
     * while editing the returned object.
     */
    private static JsonObject parcel(String uniqId) {
        return record("parcels", "uniq_id", uniqId);
    }

    @Test
    public void templateTextPerParcelIsReportedOnOkAndNotListedAgain() throws Exception {
        signIn();
        start();
        poll();
        assertEquals(3, sends());
        assertEquals("+919876500003", last().getDestinationAddress());
        assertEquals("Dear customer, Om Electricals booked your parcel C.No C1003. Track @  - Ahmedabad Main"
                + " Ph 9876500100 www.parcelapp.example", last().getText());

        // OK for every pending text marks all three parcels as sent, so the following poll finds
        // nothing left to list or send.
        radio(Activity.RESULT_OK);
        waitFor(() -> isSent("P1001") && isSent("P1002") && isSent("P1003"));
        poll();
        assertTrue(service.list.isEmpty());
        assertEquals(3, sends());
    }

    @Test
    public void eachSentResultSettlesOnlyItsOwnParcel() throws Exception {
        signIn();
        start();
        poll();
        lastResultSettlesOnlyItsOwnRecordAndDestroyReleasesReceivers("P1003", "P1001", "P1002");
    }

    @Test
    public void noSecondSendWhilePendingAndRadioErrorLetsNextPollResend() throws Exception {
        signIn();
        start();
        poll();
        // The second poll comes before any sent result, so the three pending parcels are not
        // texted again.
        poll();
        assertEquals(3, sends());

        // After the failed result P1003 stays unmarked, and the next poll resends all three,
        // giving 6.
        radio(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertFalse(isSent("P1003"));
        poll();
        assertEquals(6, sends());
        assertEquals("+919876500003", last().getDestinationAddress());
    }

    @Test
    public void builtTextLeavesOutBlanksAddsLinkOnlyWhenItFitsAndSplitsFrom160() throws Exception {
        // These preferences switch the session to client CT02, branch 2, so the poll fetches that
        // branch's parcels; the saved short link is what the built text may append.
        SharedPreferenceHelper preference = new SharedPreferenceHelper(app, "preference", 0);
        preference.save("user_token", "ct02-4b8e21d09a6c5f37");
        preference.save("user_client_code", "CT02");
        preference.save("user_branch_id", "2");
        preference.save("sms_short_link", "https://ct.example/a1");
        // Blank tracking part left out; 138 + 22 = 160, so the link still fits.
        String tail = " booked parcel C.No C2001 from Surat Ring Road Ph 9876500200";
        String name = String.format("%78s", "Diamond Exports");
        // Record edits are made under the server lock, the same one isSent takes, because the
        // server reads these records while answering polls.
        synchronized (server) {
            parcel("P2001").addProperty("track_url", " ");
            parcel("P2001").addProperty("client_name", name);
        }
        start();
        poll();
        assertEquals("+919876500011", last().getDestinationAddress());
        assertEquals(name + tail + " https://ct.example/a1", last().getText());

        // 139 + 22 > 160: the text goes without the link.
        name = String.format("%79s", "Diamond Exports");
        synchronized (server) {
            parcel("P2001").addProperty("client_name", name);
        }
        // The failed result frees P2001, so the next poll rebuilds its text from the renamed
        // record.
        radio(SmsManager.RESULT_ERROR_NO_SERVICE);
        poll();
        assertEquals(name + tail, last().getText());

        // 160 chars: the link is added and the whole goes as 155 + the rest.
        name = String.format("%100s", "Diamond Exports");
        synchronized (server) {
            parcel("P2001").addProperty("client_name", name);
        }
        radio(SmsManager.RESULT_ERROR_RADIO_OFF);
        poll();
        // One send from each of the first two polls plus the two parts here makes 4.
        assertEquals(4, sends());
        assertEquals((name + tail + " https://ct.example/a1").substring(155), last().getText());
    }
}
