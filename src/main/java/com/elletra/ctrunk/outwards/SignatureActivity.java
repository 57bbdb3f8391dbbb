/*
 * Screen for capturing a signature: three buttons clear the pad, cancel, or save. Saving checks
 * that the pad was touched, writes a PNG file into the signatures cache folder, and returns that
 * file's path to the caller, which later empties the folder. A failed write shows a message and
 * keeps the screen open.
 */
package com.elletra.ctrunk.outwards;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.elletra.ctrunk.R;
import com.elletra.ctrunk.helper.ConstantsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The receiver signs on the pad; save writes it as a PNG into ConstantsHelper.tempSignatureDir and
 * returns the file's path in SIGN_IMG_STRING. Cancel or Back returns RESULT_CANCELED.
 */
public class SignatureActivity extends AppCompatActivity implements View.OnClickListener {

    private SignatureView signatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        // OutwardFragment empties this folder after each upload.
        ConstantsHelper.tempSignatureDir = new File(getCacheDir(), "signatures").getPath();

        // The pad must be laid out with a non-zero size before save, since getBitmap draws it at
        // that size.
        signatureView = findViewById(R.id.signature_view);
        findViewById(R.id.btn_sign_clear).setOnClickListener(this);
        findViewById(R.id.btn_sign_cancel).setOnClickListener(this);
        findViewById(R.id.btn_sign_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_clear:
                signatureView.clear();
                break;
            case R.id.btn_sign_cancel:
                // The caller sees RESULT_CANCELED with no data Intent.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_sign_save:
                saveSignature();
                break;
        }
    }

    private void saveSignature() {
        // An untouched pad is refused with a message, and the activity stays open.
        if (!signatureView.isSigned()) {
            Toast.makeText(this, getResources().getString(R.string.sign_first), Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = new File(ConstantsHelper.tempSignatureDir);
        // mkdirs returns false when the folder already exists; if creating it truly failed,
        // opening the stream below throws an IOException, caught below.
        dir.mkdirs();
        // Named by the current time in milliseconds, so two saves a moment apart get separate
        // files.
        File file = new File(dir, "signature_" + System.currentTimeMillis() + ".png");
        // try-with-resources closes the stream even when compress fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            signatureView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // On a write failure the activity stays open, so the user can try saving again.
            Toast.makeText(this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the file path travels back in the result Intent, not the image itself.
        setResult(RESULT_OK, new Intent().putExtra(ConstantsHelper.SIGN_IMG_STRING, file.getPath()));
        finish();
    }
}
