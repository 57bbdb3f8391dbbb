/*
 * Drives LoginActivity against the test server through its form. A good login must save the
 * session token, branch, login flag and origins, but never the password, and open
 * NavigationActivity marked as coming from login. Field errors from the server must appear under
 * the matching field and replace earlier ones. A branch already stored in MyPref skips the form.
 */
package com.elletra.ctrunk;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.view.View;

import com.elletra.ctrunk.NavigationDrawer.NavigationActivity;
import com.elletra.ctrunk.helper.OriginListModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestSupport {

    /**
     * Creates, starts and resumes a fresh LoginActivity, fills the three fields and submits; the
     * server answer arrives later, so callers wait for its effect.
     */
    private LoginActivity login(String user, String password, String clientCode) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_username)).setText(user);
        ((EditText) activity.findViewById(R.id.edt_password)).setText(password);
        ((EditText) activity.findViewById(R.id.edt_client_code)).setText(clientCode);
        activity.btn_login.performClick();
        return activity;
    }

    @Test
    public void goodLoginSavesSessionAndOriginsAndOpensNavigation() throws Exception {
        final LoginActivity activity = login("branch.manager", "secret123", "CT01");
        // Login completes asynchronously, so the test waits for the next activity before reading
        // what was saved.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("FromLogin", false));
        assertEquals(TOKEN, app.getSharedPreferences("preference", 0).getString("user_token", ""));
        // No stored preference value may equal the typed password.
        assertFalse(app.getSharedPreferences("preference", 0).getAll().containsValue("secret123"));
        assertEquals(1, app.getSharedPreferences("MyPref", 0).getInt("branch_id", 0));
        assertTrue(app.getSharedPreferences("preference", 0).getBoolean("isLogin", false));
        // Origins from the login answer are written to the default Realm, and origin 105 must come
        // back named Pune.
        assertEquals("Pune", Realm.getDefaultInstance().where(OriginListModel.class).equalTo("originId", 105).findFirst().getOriginName());
        // The short link is waited for rather than asserted, as it may be saved after navigation
        // has already started.
        waitFor(() -> app.getSharedPreferences("preference", 0).contains("sms_short_link"));
    }

    @Test
    public void wrongPasswordShowsServerErrorUnderPassword() throws Exception {
        final LoginActivity activity = login("branch.manager", "nope", "CT01");
        final TextView passError = activity.findViewById(R.id.txt_pass_validation);
        // The message is the server's own text, so it can only be checked once the answer has
        // arrived.
        waitFor(() -> passError.getVisibility() == View.VISIBLE);
        assertEquals("These credentials do not match our records.", passError.getText().toString());
    }

    @Test
    public void eachServerFieldErrorShowsUnderItsOwnField() throws Exception {
        final LoginActivity activity = login("", "secret123", "CT01");
        final TextView userError = activity.findViewById(R.id.txt_user_validation);
        final TextView clientError = activity.findViewById(R.id.txt_client_code_validation);
        // A blank username is reported under the username field, while the client-code error stays
        // hidden.
        waitFor(() -> userError.getVisibility() == View.VISIBLE);
        assertEquals("The username field is required.", userError.getText().toString());
        assertEquals(View.GONE, clientError.getVisibility());

        // The next answer hides the earlier error.
        ((EditText) activity.findViewById(R.id.edt_username)).setText("branch.manager");
        ((EditText) activity.findViewById(R.id.edt_client_code)).setText("CT99");
        // CT99 is answered as an invalid client code, and the user and password errors from the
        // earlier answer must now be gone.
        activity.btn_login.performClick();
        waitFor(() -> clientError.getVisibility() == View.VISIBLE);
        assertEquals("The selected client code is invalid.", clientError.getText().toString());
        assertEquals(View.GONE, userError.getVisibility());
        assertEquals(View.GONE, activity.<View>findViewById(R.id.txt_pass_validation).getVisibility());
    }

    @Test
    public void storedBranchOpensDashboardAtOnce() {
        // A stored branch_id of 1 counts as logged in: setup alone starts NavigationActivity and
        // finishes the login screen, so no wait is needed.
        app.getSharedPreferences("MyPref", 0).edit().putInt("branch_id", 1).commit();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
