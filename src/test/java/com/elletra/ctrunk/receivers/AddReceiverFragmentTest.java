/*
 * Covers adding and editing a receiver. The form takes a name, a city from the saved origins and a
 * photo from the camera or the gallery, checks the name and then the city, and saves to the server
 * with the photo compressed and base64 encoded. Editing opens from a tapped row of the receivers
 * list, prefilled with the stored fields and the server's photo. A photo helper plays the camera
 * or gallery app by writing a real JPEG where the fragment expects it and returning the result as
 * a device would.
 */
package com.elletra.ctrunk.receivers;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elletra.ctrunk.AppTestSupport;
import com.elletra.ctrunk.NavigationDrawer.NavigationActivity;
import com.elletra.ctrunk.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AddReceiverFragmentTest extends AppTestSupport {

    private static void writePhoto(File file) throws Exception {
        // The parent folders are created first because the target path may not exist yet. The
        // photo is a 1200 by 1000 JPEG saved at quality 90.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1200, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Takes a 1200 px wide photo from the camera or the gallery (a MediaStore row with its file),
     * returned as a device does, and waits until it shows. The row the code then inserts (rows are
     * numbered from 1 in each test's MediaStore) reads back what was written to it: Robolectric's
     * own file streams for it fail to close on this JDK.
     */
    private static void addPhoto(NavigationActivity activity, boolean camera) throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // Pointing the public directory at the shadow's external storage keeps the fragment's
        // camera file and the file written here under the same root.
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        ContentResolver resolver = activity.getContentResolver();
        activity.findViewById(R.id.add_img_view).performClick();
        // Row 0 of the chooser is the camera and row 1 is the gallery.
        pick(camera ? 0 : 1);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent result = null;
        if (camera) {
            // The camera is told where to write through EXTRA_OUTPUT. Dropping the
            // "/external_files/" part of that uri's path gives the file under storage, where the
            // photo is written. A camera answer carries no data intent, so result stays null.
            Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            writePhoto(new File(storage, output.getPath().replace("/external_files/", "")));
        } else {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
            // A gallery pick returns the uri of a MediaStore row. That row's DATA column names the
            // file the photo is written to.
            result = new Intent().setData(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
            try (Cursor row = resolver.query(result.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                row.moveToFirst();
                writePhoto(new File(row.getString(0)));
            }
        }
        final ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // The fragment's own insert gets the next row number. That is 1 when the camera was used,
        // and 2 after the gallery row inserted above.
        Uri inserted = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + (camera ? "/1" : "/2"));
        shadowOf(resolver).registerOutputStream(inserted, stored);
        shadowOf(resolver).registerInputStreamSupplier(inserted, () -> new ByteArrayInputStream(stored.toByteArray()));

        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        ImageView photo = activity.findViewById(R.id.capture_img);
        waitFor(() -> photo.getDrawable() != null);
    }

    private static JsonObject receiver(int id) {
        // Receiver ids map to array positions, with id 1 at index 0.
        return server.data().getAsJsonArray("receivers").get(id - 1).getAsJsonObject();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void save(Activity activity, String toast) throws Exception {
        activity.findViewById(R.id.btn_save).performClick();
        // Save is answered asynchronously, and the toast shows that it has finished.
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addButtonOpensFormThatSavesNameCityAndCompressedGalleryPhoto() throws Exception {
        saveOrigins();
        NavigationActivity activity = show(new ReceiversFragment());
        activity.findViewById(R.id.add_receiver).performClick();
        // Runs the fragment transaction started by the add button, so the form is on screen.
        ShadowLooper.idleMainLooper();

        ((EditText) activity.findViewById(R.id.edt_name)).setText("Kiran Desai");
        activity.findViewById(R.id.select_city).performClick();
        // Row 1 of the saved origins is Surat, id 102, which is what the record's city holds.
        pick(1);
        assertEquals("Surat", text(activity, R.id.fill_city_name));
        addPhoto(activity, false);
        save(activity, "Receiver added successfully");

        // The new receiver gets id 9, and its image name is built from that id.
        JsonObject saved = receiver(9);
        assertEquals("Kiran Desai", saved.get("name").getAsString());
        assertEquals("102", saved.get("city").getAsString());
        assertEquals("9_default.png", saved.get("image_name").getAsString());
        byte[] image = Base64.getDecoder().decode(saved.get("image_base64").getAsString());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, bounds);
        // The 1200 px photo is stored 600 px wide, half its original width.
        assertEquals(600, bounds.outWidth);
    }

    @Test
    public void blankNameThenMissingCityAreFlaggedBeforeCameraPhotoIsSaved() throws Exception {
        saveOrigins();
        NavigationActivity activity = show(new AddReceiverFragment());
        addPhoto(activity, true);
        View nameError = activity.findViewById(R.id.txt_name_validation);
        View cityError = activity.findViewById(R.id.txt_city_validation);
        EditText name = activity.findViewById(R.id.edt_name);

        // A name made only of spaces counts as blank. The name message shows, and the city is not
        // checked yet.
        name.setText("   ");
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals(View.VISIBLE, nameError.getVisibility());
        assertEquals(View.GONE, cityError.getVisibility());
        name.setText("Kiran Desai");
        // Once the name passes, the missing city is the field that gets flagged.
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals(View.GONE, nameError.getVisibility());
        assertEquals(View.VISIBLE, cityError.getVisibility());

        activity.findViewById(R.id.select_city).performClick();
        pick(0);
        // With a city picked (row 0, Mumbai, id 101), the form with the camera photo saves.
        save(activity, "Receiver added successfully");
        assertEquals("101", receiver(9).get("city").getAsString());
        assertEquals("9_default.png", receiver(9).get("image_name").getAsString());
    }

    private NavigationActivity editFirstRow() throws Exception {
        saveOrigins();
        NavigationActivity activity = show(new ReceiversFragment());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The list's first page has five rows. The test waits for them so that row 0 exists before
        // it is tapped.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
        // Runs the transaction that opens the edit form.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void tappedRowOpensPrefilledWithServerPhotoAndSavesEdit() throws Exception {
        NavigationActivity activity = editFirstRow();

        EditText name = activity.findViewById(R.id.edt_name);
        assertEquals("Anil Mehta", name.getText().toString());
        assertEquals("Mumbai", text(activity, R.id.fill_city_name));
        ImageView photo = activity.findViewById(R.id.capture_img);
        waitFor(() -> photo.getDrawable() != null);
        // The photo shown is the server's stored image, which is 16 px wide, and not a local file.
        assertEquals(16, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        name.setText("Anil K. Mehta");
        save(activity, "Receiver updated successfully");
        JsonObject saved = receiver(1);
        assertEquals("Anil K. Mehta", saved.get("name").getAsString());
        assertEquals("101", saved.get("city").getAsString());
        // Fields that were not edited, city and mobile, are sent back unchanged.
        assertEquals("9876500031", saved.get("mobile").getAsString());
        assertEquals("1_default.png", saved.get("image_name").getAsString());
    }

    @Test
    public void leavingBeforeTheSaveIsAnsweredKeepsTheEdit() throws Exception {
        NavigationActivity activity = editFirstRow();
        ImageView photo = activity.findViewById(R.id.capture_img);
        waitFor(() -> photo.getDrawable() != null);
        ((EditText) activity.findViewById(R.id.edt_name)).setText("Anil K. Mehta");
        activity.findViewById(R.id.btn_save).performClick();
        // The form is left before the answer to the save arrives. finishCalls then delivers that
        // answer to a fragment no longer on screen, and the server record must still hold the
        // edit.
        activity.getSupportFragmentManager().popBackStackImmediate();
        finishCalls();
        ShadowLooper.idleMainLooper();
        assertEquals("Anil K. Mehta", receiver(1).get("name").getAsString());
    }
}
