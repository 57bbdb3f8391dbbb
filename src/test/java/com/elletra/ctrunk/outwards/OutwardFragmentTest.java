/*
 * Drives the outward delivery screen from start to finish. A barcode is scanned or typed and
 * checked against the server's inwards, and the details panel turns green, yellow or red by what
 * was found. A signature is drawn in SignatureActivity and handed back, and upload then marks the
 * inward delivered or adds a new one. Each test starts from saved origins and a freshly shown
 * OutwardFragment, and reads the server's records to see what the upload sent.
 */
package com.elletra.ctrunk.outwards;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elletra.ctrunk.AppTestSupport;
import com.elletra.ctrunk.NavigationDrawer.NavigationActivity;
import com.elletra.ctrunk.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OutwardFragmentTest extends AppTestSupport {

    private NavigationActivity activity;

    @Before
    public void open() {
        // Origins are saved before the fragment is shown, so the origin picker and the origin
        // names have data.
        saveOrigins();
        activity = show(new OutwardFragment());
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private boolean visible(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The fill colour of the panel background is what tells the three lookup outcomes apart in
     * these tests.
     */
    private int panelColor() {
        return ((GradientDrawable) view(R.id.consignee_details_view_bg).getBackground()).getColor().getDefaultColor();
    }

    private void check(String barcode) throws Exception {
        ((EditText) view(R.id.edt_consign_no)).setText(barcode);
        // Clicking the check view looks up the typed number. The wait ends when the details panel
        // appears.
        view(R.id.check_view).performClick();
        waitFor(() -> visible(R.id.consignee_details_view));
    }

    /** Signs in SignatureActivity and hands its result back as the activity would; gives the file. */
    private File sign() {
        // Starts SignatureActivity. The intent is only recorded, not run, so the test builds the
        // activity from it.
        view(R.id.add_sign).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignatureActivity.class.getName(), started.getComponent().getClassName());
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, started).setup().get();
        View drawing = pad.findViewById(R.id.signature_view);
        // The down, move and up events draw one stroke, which save needs because saving a blank
        // pad is refused.
        drawing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 60, 40, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 60, 40, 0));
        pad.findViewById(R.id.btn_sign_save).performClick();
        assertTrue(pad.isFinishing());
        Intent result = shadowOf(pad).getResultIntent();
        // Hands the pad's result code and intent back to the screen, as the system would after the
        // pad finishes. The signature's path comes in the "signature_pic" extra.
        shadowOf(activity).receiveResult(started, shadowOf(pad).getResultCode(), result);
        assertTrue(visible(R.id.sign_actual) && visible(R.id.btn_upload));
        return new File(result.getStringExtra("signature_pic"));
    }

    private static JsonObject inward(String barcode) {
        // Returns the server's inwards record with this barcode, or null while there is none; the
        // new-barcode test waits on that.
        return record("inwards", "barcode", barcode);
    }

    @Test
    public void scannedKnownBarcodeShowsGreenPanelAndSignedUploadMarksItDelivered() throws Exception {
        // The barcode view starts ScanActivity, and its result carries the scanned number in the
        // "SCAN_RESULT" extra.
        view(R.id.barcode_view).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "IN100041"));
        waitFor(() -> visible(R.id.consignee_details_view));

        assertEquals("IN100041", text(R.id.edt_consign_no));
        // A known inward with all its details gives the green panel, and shows the filled-in
        // details view instead of the form.
        assertEquals(activity.getResources().getColor(R.color.outward_green), panelColor());
        assertTrue(visible(R.id.avail_details_view));
        assertFalse(visible(R.id.fill_details_view));
        assertEquals("Kiran Desai", text(R.id.consignee_name));
        assertEquals("Mumbai", text(R.id.consignee_origin));
        assertEquals("9876500041", text(R.id.consignee_mobile));

        File signature = sign();
        assertTrue(signature.exists());
        view(R.id.btn_upload).performClick();
        // Upload is asynchronous, so the test waits on the server record instead of racing it.
        waitFor(() -> inward("IN100041").has("delivered_on"));
        JsonObject delivered = inward("IN100041");
        assertEquals(signature.getName(), delivered.get("signature_name").getAsString());
        assertEquals("create", delivered.get("type").getAsString());
        // The signature is sent as a base64 PNG data URI, together with the file's name and the
        // type "create".
        assertTrue(delivered.get("signature").getAsString().startsWith("data:image/png;base64,iVBOR"));
        waitFor(() -> "Signature uploaded successfully".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast the form resets and the local signature file is deleted.
        assertEquals("", text(R.id.edt_consign_no));
        assertFalse(visible(R.id.consignee_details_view));
        assertFalse(signature.exists());
    }

    @Test
    public void incompleteInwardShowsYellowFillViewAndNeedsReceiver() throws Exception {
        // IN100044 is known but incomplete. The yellow panel shows the form with the stored origin
        // already filled in.
        check("IN100044");
        assertEquals(activity.getResources().getColor(R.color.outward_yellow), panelColor());
        assertTrue(visible(R.id.fill_details_view));
        assertEquals("Rajkot", text(R.id.fill_origin_name));

        sign();
        view(R.id.btn_upload).performClick();
        // Upload without a receiver name is stopped and flagged. Nothing is sent until a name is
        // typed.
        assertTrue(visible(R.id.txt_receiver_validation));
        ((EditText) view(R.id.edt_name)).setText("Mohan Lal");
        view(R.id.btn_upload).performClick();
        assertFalse(visible(R.id.txt_receiver_validation));
        waitFor(() -> inward("IN100044").has("delivered_on"));
        assertEquals("Mohan Lal", inward("IN100044").get("receiver").getAsString());
    }

    @Test
    public void unknownBarcodeIsRedAndUploadAddsInwardWithPickedOrigin() throws Exception {
        // A number that is not on the server gives a toast and the red panel, and the whole form
        // has to be filled.
        check("NEW777");
        assertEquals(activity.getString(R.string.barcode_unavailable), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getResources().getColor(R.color.outward_red), panelColor());
        assertTrue(visible(R.id.fill_details_view));

        sign();
        ((EditText) view(R.id.edt_name)).setText("Leela Nair");
        view(R.id.btn_upload).performClick();
        // With a name but no origin, upload is held back and the origin message is shown.
        assertTrue(visible(R.id.txt_origin_validation));
        view(R.id.select_origin_view).performClick();
        // Row 4 of the saved origins is Pune, id 105, which is what the new record's origin holds.
        pick(4);
        assertEquals("Pune", text(R.id.fill_origin_name));
        view(R.id.btn_upload).performClick();
        assertFalse(visible(R.id.txt_origin_validation));
        waitFor(() -> inward("NEW777") != null);
        JsonObject added = inward("NEW777");
        assertEquals("Leela Nair", added.get("receiver").getAsString());
        assertEquals("105", added.get("origin").getAsString());
        assertTrue(added.has("delivered_on"));
    }

    @Test
    public void emptyBarcodeIsFlaggedAndEditedOneLookedUpBeforeUpload() throws Exception {
        view(R.id.check_view).performClick();
        // An empty number is flagged by the check itself, before any lookup is made.
        assertTrue(visible(R.id.txt_barcode_validation));
        check("IN100042");
        assertFalse(visible(R.id.txt_barcode_validation));
        sign();
        ((EditText) view(R.id.edt_consign_no)).setText(" ");
        // A number made only of spaces also counts as empty at upload, and nothing is marked
        // delivered.
        view(R.id.btn_upload).performClick();
        assertTrue(visible(R.id.txt_barcode_validation));
        assertNull(inward("IN100042").get("delivered_on"));

        // A number edited after the check is looked up, not sent with the earlier one.
        ((EditText) view(R.id.edt_consign_no)).setText("IN100044");
        // Upload with a changed number looks it up again instead of sending. The panel turns
        // yellow for IN100044 and the upload button is hidden, so the earlier check's inward is
        // not sent.
        view(R.id.btn_upload).performClick();
        waitFor(() -> panelColor() == activity.getResources().getColor(R.color.outward_yellow));
        assertFalse(visible(R.id.btn_upload));
        // Lets outstanding calls finish, so a stray delivery of IN100042 would show in the
        // assertion below.
        finishCalls();
        assertNull(inward("IN100042").get("delivered_on"));
    }
}
