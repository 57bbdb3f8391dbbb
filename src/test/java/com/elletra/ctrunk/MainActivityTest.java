/*
 * Exercises MainActivity, the manual send screen. It covers sending to a typed number through
 * SmsManager's multipart call, refusing blank fields, asking again for a denied SMS permission,
 * listing the branch's delivered messages from the server and logging out. Each test starts from
 * an activity created with SEND_SMS granted and a client code and branch saved in MyPref.
 */
package com.elletra.ctrunk;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestSupport {

    /**
     * Built fresh before each test by open().
     */
    private MainActivity activity;

    @Before
    public void open() {
        // Robolectric has no SMS service to name the subscription that SmsManager splits a text
        // for: the default manager gets subscription 1, as on a phone with one SIM.
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        // The saved client code and branch 1 are what the message list test reads its four rows
        // for.
        app.getSharedPreferences("MyPref", 0).edit().putString("client_code", "CT01").putInt("branch_id", 1).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void send(String number, String message) {
        ((EditText) activity.findViewById(R.id.et_number)).setText(number);
        ((EditText) activity.findViewById(R.id.et_message)).setText(message);
        activity.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void sendsSmsToIndianNumberInPartsWhenLongAndRefusesBlankFields() {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // Cleared first so that a null afterwards proves the blank message sent nothing in this
        // test.
        sms.clearLastSentMultipartTextMessageParams();
        send("9876500001", "");
        assertEquals("Fields can not be blank !", ShadowToast.getTextOfLatestToast());
        assertNull(sms.getLastSentMultipartTextMessageParams());

        // The 10-digit number gets the +91 prefix, and even a short message goes through the
        // multipart call as a single part.
        send("9876500001", "Parcel C1001 booked");
        assertEquals("+919876500001", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals(Collections.singletonList("Parcel C1001 booked"), sms.getLastSentMultipartTextMessageParams().getParts());
        assertEquals("Message has been sent ! ", ShadowToast.getTextOfLatestToast());

        // 20 copies of a 21-character sentence make 420 characters, which come back as three parts
        // that join to the original, each with its own sent intent.
        String longText = String.join("", Collections.nCopies(20, "Parcel C1001 booked. "));
        send("9876500001", longText);
        List<String> parts = sms.getLastSentMultipartTextMessageParams().getParts();
        assertEquals(3, parts.size());
        assertEquals(longText, String.join("", parts));
        assertEquals(3, sms.getLastSentMultipartTextMessageParams().getSentIntents().size());
    }

    @Test
    public void asksForSmsPermissionAgainAfterItWasDenied() {
        // With the permission denied and a rationale due, the new activity must toast and request
        // SEND_SMS again.
        shadowOf(app).denyPermissions(Manifest.permission.SEND_SMS);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS, true);
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Permission is require", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{Manifest.permission.SEND_SMS}, shadowOf(reopened).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void listsTheBranchDeliveredMessagesFromServer() throws Exception {
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The list is filled from a server answer, so the test waits for the adapter; idling the
        // main looper then lets the RecyclerView lay out its rows, so position 0 has a view
        // holder.
        waitFor(() -> list.getAdapter() != null);
        ShadowLooper.idleMainLooper();

        assertEquals(4, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Pooja Iyer", ((TextView) row.findViewById(R.id.txt_clientname)).getText().toString());
        // The first row shows the mobile number as the server gives it, without the +91 prefix
        // used for sending.
        assertEquals("9876500004", ((TextView) row.findViewById(R.id.txt_mobile)).getText().toString());
    }

    @Test
    public void logoutClearsMyPrefStopsServicesAndOpensLogin() {
        activity.findViewById(R.id.text_logout).performClick();

        assertTrue(app.getSharedPreferences("MyPref", 0).getAll().isEmpty());
        // getNextStoppedService hands back stops in the order they were made, so these two checks
        // also fix the order in which logout stops the services.
        assertEquals(BackgroudServiceName.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(BServiceClient.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
