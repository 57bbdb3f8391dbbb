/*
 * Checks the signature pad's two buttons. Save on an empty pad shows the sign-first message and
 * keeps the activity open, while cancel finishes it with RESULT_CANCELED.
 */
package com.elletra.ctrunk.outwards;

import android.app.Activity;

import com.elletra.ctrunk.AppTestSupport;
import com.elletra.ctrunk.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignatureActivityTest extends AppTestSupport {

    @Test
    public void saveNeedsASignatureAndCancelReturnsCanceled() {
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class).setup().get();
        pad.findViewById(R.id.btn_sign_save).performClick();
        assertEquals(pad.getString(R.string.sign_first), ShadowToast.getTextOfLatestToast());
        assertFalse(pad.isFinishing());

        // The same pad, still open after the refused save, is cancelled, so one activity covers
        // both paths.
        pad.findViewById(R.id.btn_sign_cancel).performClick();
        assertTrue(pad.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pad).getResultCode());
    }
}
