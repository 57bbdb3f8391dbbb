/*
 * Checks the arrival texts InwardSmsService sends for each inward record of the branch. It covers
 * their wording with the saved city and short link, the split of a 160-character text and marking
 * on the server after OK. It also checks that nothing is repeated while a result is pending and
 * that a failed result leads to a resend.
 */
package com.elletra.ctrunk;

import android.app.Activity;
import android.telephony.SmsManager;

import com.elletra.ctrunk.helper.SharedPreferenceHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InwardSmsServiceTest extends SmsServiceTestSupport<InwardSmsService> {

    public InwardSmsServiceTest() {
        super(InwardSmsService.class, s -> s.list, s -> s.doAsynchronousTask, "inwards", "id");
    }

    /**
     * Expected arrival text: with barcode IN100043, city "Ahmedabad" makes it exactly 160
     * characters and "Surat" makes it 156.
     */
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
        // The 160-character text goes as 155 plus 5, so the two inwards, 42 and 43, give 4 sends.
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
    public void eachSentResultSettlesOnlyItsOwnInward() throws Exception {
        signIn();
        start();
        poll();
        lastResultSettlesOnlyItsOwnRecordAndDestroyReleasesReceivers(43, 42);
    }

    @Test
    public void shortTextGoesWholeNoSecondSendWhilePendingAndRadioErrorResends() throws Exception {
        signIn();
        SharedPreferenceHelper preference = new SharedPreferenceHelper(app, "preference", 0);
        preference.save("user_city_name", "Surat");
        preference.save("sms_short_link", "https://ct.example/a1");
        start();
        poll();
        // 156 characters stay under 160, so each of the two inwards goes as a single text.
        assertEquals(2, sends());
        assertEquals(text("IN100043", "Surat"), last().getText());

        // No result has come back yet, so this poll must not text either inward again.
        poll();
        assertEquals(2, sends());

        // The failed result leaves 43 unmarked, and the next poll sends both inwards again.
        radio(SmsManager.RESULT_ERROR_NULL_PDU);
        assertFalse(isSent(43));
        poll();
        assertEquals(4, sends());
    }
}
