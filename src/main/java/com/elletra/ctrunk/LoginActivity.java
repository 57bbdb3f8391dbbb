/*
 * Signs a user in with a username, password and client code, stores the returned session data, and
 * then opens the navigation screen. On start it skips the form and goes straight to the dashboard
 * if an earlier login saved a branch id. A login click sends a Retrofit call. A successful body
 * writes user and branch details into two preference stores, requests a short dynamic link in the
 * background, empties the Realm origin table, and hands the new centers to an AsyncTask that
 * inserts them off the main thread. The login flag is set and the dashboard opened only after that
 * task finishes. Error bodies are parsed for per-field messages shown under the matching input,
 * while focus and text listeners keep each field's underline in an active or gray color.
 */
package com.elletra.ctrunk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.elletra.ctrunk.Model.LoginResponse;
import com.elletra.ctrunk.NavigationDrawer.NavigationActivity;
import com.elletra.ctrunk.helper.OriginListModel;
import com.elletra.ctrunk.helper.ProgressDialogHelper;
import com.elletra.ctrunk.helper.SharedPreferenceHelper;
import com.elletra.ctrunk.realm.RealmController;
import com.elletra.ctrunk.rest.ApiClient;
import com.elletra.ctrunk.rest.ApiInterface;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends Activity {

    /**
     * Assigned in init; its click listener builds and enqueues the login call.
     */
    public Button btn_login;

    /**
     * A new instance is created on every login click. It is dismissed on each way the request can
     * end: transport failure, error body, unsuccessful body, missing user, or after the origins
     * are saved.
     */
    private ProgressDialogHelper progressHelper;

    /**
     * The "MyPref" store. A stored branch_id here is what sends a returning user straight to the
     * dashboard, and the last entered client code is kept beside it.
     */
    private SharedPreferences pref;

    /**
     * Underline views beneath each input. Their color is gray for empty fields, active for focused
     * or filled fields, or the validation color after a server error.
     */
    private View lineUser, linePass, lineClientCode;

    /**
     * Per-field error labels, filled from the server's validation messages and hidden again at the
     * start of each response.
     */
    private TextView validateUser, validatePass, validateClient;

    /**
     * A second store named "preference", separate from pref. It holds the session strings, the
     * short link and the isLogin flag.
     */
    private SharedPreferenceHelper sharedPreferenceHelper;

    private EditText edt_username, edt_password, edt_client_code;

    /**
     * Created in init, so it exists before any click can use it.
     */
    private ApiInterface apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        // The status bar color and keep-screen-on flag are applied only on Lollipop and later;
        // older devices keep the window defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // setStatusBarColor only takes effect when the window draws the system bar
            // backgrounds, so this flag is added before the color is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setStatusBarColor(getResources().getColor(R.color.black));
        }

        // Keeps the keyboard hidden when the screen first appears, even though an input may hold
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_login);
        // Built before init and before any callback that saves into it.
        sharedPreferenceHelper = new SharedPreferenceHelper(this, "preference", Context.MODE_PRIVATE);
        // init must follow setContentView because its findViewById lookups need the inflated
        // layout. It must also precede the listener setup below, which dereferences the fields it
        // assigns.
        init();

        pref = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // branch_id is written only by a successful login, so its presence means an earlier
        // session. onCreate keeps running after this call because finish only schedules teardown,
        // so the listeners below are still attached.
        if(pref.contains("branch_id")) {
            openDashBoard();
        }
        edt_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus recolors anything. The focused field turns active, an empty
                // sibling is grayed, and a filled sibling keeps its color. Emptiness is judged on
                // trimmed text here, so a field holding only spaces counts as empty.
                if (hasFocus) {
                    edt_username.setTextColor(getResources().getColor(R.color.login_active));
                    lineUser.setBackgroundColor(getResources().getColor(R.color.login_active));

                    if (edt_password.getText().toString().trim().length() == 0) {
                        edt_password.setTextColor(getResources().getColor(R.color.login_gray));
                        linePass.setBackgroundColor(getResources().getColor(R.color.login_gray));
                    }
                    if (edt_client_code.getText().toString().trim().length() == 0) {
                        edt_client_code.setTextColor(getResources().getColor(R.color.login_gray));
                        lineClientCode.setBackgroundColor(getResources().getColor(R.color.login_gray));
                    }
                }
            }
        });

        // Same scheme as the username listener, with password as the focused field.
        edt_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edt_password.setTextColor(getResources().getColor(R.color.login_active));
                    linePass.setBackgroundColor(getResources().getColor(R.color.login_active));

                    if (edt_username.getText().toString().trim().length() == 0) {
                        edt_username.setTextColor(getResources().getColor(R.color.login_gray));
                        lineUser.setBackgroundColor(getResources().getColor(R.color.login_gray));
                    }
                    if (edt_client_code.getText().toString().trim().length() == 0) {
                        edt_client_code.setTextColor(getResources().getColor(R.color.login_gray));
                        lineClientCode.setBackgroundColor(getResources().getColor(R.color.login_gray));
                    }
                }
            }
        });

        // Same scheme again, with the client code as the focused field.
        edt_client_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edt_client_code.setTextColor(getResources().getColor(R.color.login_active));
                    lineClientCode.setBackgroundColor(getResources().getColor(R.color.login_active));

                    if (edt_username.getText().toString().trim().length() == 0) {
                        edt_username.setTextColor(getResources().getColor(R.color.login_gray));
                        lineUser.setBackgroundColor(getResources().getColor(R.color.login_gray));
                    }
                    if (edt_password.getText().toString().trim().length() == 0) {
                        edt_password.setTextColor(getResources().getColor(R.color.login_gray));
                        linePass.setBackgroundColor(getResources().getColor(R.color.login_gray));
                    }
                }
            }
        });

        edt_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Watchers recolor on every edit using the untrimmed length. So "  " shows active
                // here, though the focus listeners would gray it when another field gains focus.
                if (s.length() == 0) {
                    edt_username.setTextColor(getResources().getColor(R.color.login_gray));
                    lineUser.setBackgroundColor(getResources().getColor(R.color.login_gray));
                } else {
                    edt_username.setTextColor(getResources().getColor(R.color.login_active));
                    lineUser.setBackgroundColor(getResources().getColor(R.color.login_active));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edt_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same empty-or-not coloring for the password field.
                if (s.length() == 0) {
                    edt_password.setTextColor(getResources().getColor(R.color.login_gray));
                    linePass.setBackgroundColor(getResources().getColor(R.color.login_gray));
                } else {
                    edt_password.setTextColor(getResources().getColor(R.color.login_active));
                    linePass.setBackgroundColor(getResources().getColor(R.color.login_active));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edt_client_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same empty-or-not coloring for the client code field.
                if (s.length() == 0) {
                    edt_client_code.setTextColor(getResources().getColor(R.color.login_gray));
                    lineClientCode.setBackgroundColor(getResources().getColor(R.color.login_gray));
                } else {
                    edt_client_code.setTextColor(getResources().getColor(R.color.login_active));
                    lineClientCode.setBackgroundColor(getResources().getColor(R.color.login_active));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reference is replaced on each click and shared with the callbacks and the
                // AsyncTask, which dismiss whichever helper is current.
                progressHelper = new ProgressDialogHelper(LoginActivity.this,
                        getResources().getString(R.string.loading));

                // All three fields are sent as text/plain bodies built from the raw, untrimmed
                // text.
                Call<LoginResponse> getUserLogin = apiService.UserLogin(
                        toRequestBody(edt_username.getText().toString()),
                        toRequestBody(edt_password.getText().toString()),
                        toRequestBody(edt_client_code.getText().toString()));
                // Catches anything thrown while enqueuing. The network outcome itself arrives
                // later through the callback on the main thread.
                try {
                    getUserLogin.enqueue(new Callback<LoginResponse>() {
                        @Override
                        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                            // Each response first clears earlier highlights and validation labels,
                            // so messages from a previous attempt do not linger.
                            lineUser.setBackgroundColor(getResources().getColor(R.color.login_gray));
                            linePass.setBackgroundColor(getResources().getColor(R.color.login_gray));
                            lineClientCode.setBackgroundColor(getResources().getColor(R.color.login_gray));
                            validateUser.setVisibility(View.GONE);
                            validatePass.setVisibility(View.GONE);
                            validateClient.setVisibility(View.GONE);
                            // Retrofit gives a null body for unsuccessful responses; those go to
                            // the error-body branch below.
                            if (response.body() != null) {
                                // A body with isSuccess false only dismisses the dialog; no
                                // message is shown and the form stays as it is.
                                if (response.body().isSuccess()) {
                                    //  getUserLogin response get parameters
                                    LoginResponse.ResultsBean.UserBean userDetails =
                                            response.body().getResults().getUser();

                                    List<LoginResponse.ResultsBean.CentersBean> userOriginList =
                                            response.body().getResults().getCenters();

                                    // Without user details nothing is saved, and the user stays on
                                    // the form with the dialog dismissed.
                                    if (userDetails == null) {
                                        if (progressHelper != null) {
                                            progressHelper.dismiss();
                                        }
                                        return;
                                    }

                                    LoginResponse.ResultsBean.UserBean.BranchBean userBranchDetail =
                                            response.body().getResults().getUser().getBranch();

                                    //save selected client code for branch detail
                                    SharedPreferences.Editor editor = pref.edit();

                                    // This is the key onCreate checks. Once it is committed, a
                                    // later launch skips the form even if the rest of this path
                                    // does not complete.
                                    editor.putInt("branch_id", response.body().getResults().getUser().getBranch_id());
                                    editor.putString("client_code", edt_client_code.getText().toString());
                                    editor.commit(); // commit changes

                                    // The helper and the short link get the trimmed code, while
                                    // MyPref above stored the raw text. For example, " AB1 " is
                                    // kept as " AB1 " there and as "AB1" here.
                                    String userClientCode = edt_client_code.getText().toString().trim();
                                    String userBranchID = String.valueOf(userDetails.getBranch_id());

                                    //  Create Short URL for client and branch using firebase dynamic links
                                    createDynamicShortLink(userClientCode, userBranchID);

                                    //   store login data in preferences
                                    //   Store client code in String format
                                    sharedPreferenceHelper.save("user_name", edt_username.getText().toString().trim());
                                    // The user's slug is what is stored as the designation.
                                    sharedPreferenceHelper.save("user_designation", response.body().getResults().getUser().getSlug());
                                    sharedPreferenceHelper.save("user_client_code", userClientCode);

                                    //  Store getUserLogin identifier in String format
                                    sharedPreferenceHelper.save("user_token", String.valueOf(userDetails.getToken()));
                                    //  Store branch_id in String format
                                    sharedPreferenceHelper.save("user_branch_id", userBranchID);

                                    // For object values, String.valueOf turns a null name, city or
                                    // contact into the text "null" rather than failing.
                                    sharedPreferenceHelper.save("user_branch_name", String.valueOf(userBranchDetail.getName()));
                                    sharedPreferenceHelper.save("user_city_name", String.valueOf(userBranchDetail.getCity()));
                                    sharedPreferenceHelper.save("user_contact_no", String.valueOf(userBranchDetail.getContact_no()));

                                    //   save user origin center list in database
                                    //   Get user's origin(center) list
                                    clearAllOrigins();
                                    // The origin table was emptied just above on the main thread,
                                    // so centers from a previous user are gone first. Each center
                                    // becomes a Realm model with only its id and name, in response
                                    // order; for example, two centers yield a two-item list.
                                    ArrayList<OriginListModel> userOriginListRealm = new ArrayList<>();
                                    for (int arrayIndex = 0; arrayIndex < userOriginList.size(); arrayIndex++) {
                                        OriginListModel realmOriginModel = new OriginListModel();
                                        realmOriginModel.setOriginId(userOriginList.get(arrayIndex).getId());
                                        realmOriginModel.setOriginName(userOriginList.get(arrayIndex).getName());
                                        userOriginListRealm.add(realmOriginModel);
                                    }
                                    // Insertion runs off the main thread. The dialog stays up, and
                                    // the dashboard opens only from the task's onPostExecute.
                                    new saveOriginList(LoginActivity.this, userOriginListRealm).execute();
                                } else {
                                    if (progressHelper != null) {
                                        progressHelper.dismiss();
                                    }
                                }
                            } else {
                                if (progressHelper != null) {
                                    progressHelper.dismiss();
                                }
                                // The error body is expected to be JSON whose "error" value is
                                // itself JSON text mapping field names to messages. It is read
                                // through two parses.
                                if (response.errorBody() != null) {
                                    try {
                                        String jsonResponse = response.errorBody().string();
                                        JSONObject errorObject = new JSONObject(jsonResponse);
                                        String errorMessage = errorObject.getString("error");
                                        JSONObject validationObject = new JSONObject(errorMessage);
                                        // Each lookup is in its own try because a missing key
                                        // throws; catching it separately just leaves that message
                                        // null.
                                        String userMailError = null, passError = null, clientCodeError = null, emailError = null;
                                        try {
                                            userMailError = validationObject.getString("username");
                                        } catch (Exception e) {

                                        }
                                        try {
                                            passError = validationObject.getString("password");
                                        } catch (Exception e) {

                                        }
                                        try {
                                            clientCodeError = validationObject.getString("client_code");
                                        } catch (Exception e) {

                                        }
                                        try {
                                            emailError = validationObject.getString("email");
                                        } catch (Exception e) {

                                        }
                                        // Only one field's message is shown, in this order:
                                        // username or email first, then password, then client
                                        // code. If both username and email messages exist, the
                                        // username text wins.
                                        if (userMailError != null || emailError != null) {
                                            lineUser.setBackgroundColor(getResources().getColor(R.color.validation_color));
                                            validateUser.setVisibility(View.VISIBLE);
                                            if (userMailError != null) {
                                                validateUser.setText(userMailError);
                                            } else if (emailError != null) {
                                                validateUser.setText(emailError);
                                            }
                                        } else if (passError != null) {
                                            linePass.setBackgroundColor(getResources().getColor(R.color.validation_color));
                                            validatePass.setVisibility(View.VISIBLE);
                                            validatePass.setText(passError);
                                        } else if (clientCodeError != null) {
                                            lineClientCode.setBackgroundColor(getResources().getColor(R.color.validation_color));
                                            validateClient.setVisibility(View.VISIBLE);
                                            validateClient.setText(clientCodeError);
                                        }
                                    } catch (JSONException e) {
                                        // Malformed JSON shows a generic toast, while an
                                        // IOException from reading the body below is only logged.
                                        e.printStackTrace();
                                        Toast.makeText(LoginActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<LoginResponse> call, Throwable t) {
                            // A transport failure dismisses the dialog but shows the user nothing.
                            if (progressHelper != null) {
                                progressHelper.dismiss();
                            }
                            // Only the call's description is logged, not the throwable t.
                            Log.e("failed", call.toString());
                        }
                    });
                } catch (Exception e) {
                    Log.e("error", e.getMessage());
                }
            }
        });
    }

    /**
     * Reached both from onCreate for a saved session and, via openMainScreen, after a login
     * completes. The FromLogin extra is true in both cases.
     */
    private void openDashBoard() {
        Intent intent = new Intent(LoginActivity.this, NavigationActivity.class);
        intent.putExtra("FromLogin", true);
        //Open dashboard with delete previous stack
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // finish removes this screen, so going back from the dashboard does not return to the
        // form.
        startActivity(intent);
        LoginActivity.this.finish();
    }

    /**
     * Wraps one field's raw text as a text/plain request body for the login call.
     */
    public RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"),value);
    }

    public void init() {
        // The API service is created once per onCreate and reused by every login click.
        apiService = ApiClient.getClient().create(ApiInterface.class);
        btn_login = findViewById(R.id.btn_login);
        edt_username = findViewById(R.id.edt_username);
        edt_password = findViewById(R.id.edt_password);
        edt_client_code = findViewById(R.id.edt_client_code);

        lineUser = findViewById(R.id.line_user);
        linePass = findViewById(R.id.line_pass);
        lineClientCode = findViewById(R.id.line_client_code);

        validateUser = findViewById(R.id.txt_user_validation);
        validatePass = findViewById(R.id.txt_pass_validation);
        validateClient = findViewById(R.id.txt_client_code_validation);

    }

    /**
     * Writes the whole list with insertOrUpdate inside one transaction on the calling thread. The
     * caller here is the AsyncTask's background thread, using a Realm opened on that same thread,
     * since Realm instances are bound to the thread that opened them.
     */
    private String saveOriginToRealmDB(final Realm realm, final ArrayList<OriginListModel> obj) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(obj);
            }
        });
        return "";
    }

    /**
     * Runs a synchronous transaction on the main thread through RealmController's Realm, deleting
     * every stored origin. It completes before the background insert is started, so the delete and
     * the insert do not overlap.
     */
    private void clearAllOrigins() {
        RealmController.with(this).getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<OriginListModel> results = realm.where(OriginListModel.class).findAll();
                results.deleteAllFromRealm();
            }
        });
    }

    /**
     * The background step of a login. It writes the origin list, then finishes the login on the
     * main thread. The activity is held weakly and each step checks that it is still there.
     */
    private class saveOriginList extends AsyncTask<Void, Void, Integer> {
        private WeakReference<LoginActivity> weakReference;
        private ArrayList<OriginListModel> origins;

        private saveOriginList(LoginActivity context, ArrayList<OriginListModel> origins){
            this.weakReference = new WeakReference<>(context);
            this.origins = origins;
        }

        @Override
        protected void onPreExecute() {
            LoginActivity activity = weakReference.get();
            if (activity == null){

            }
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // Returns 0 if the activity is gone, which makes onPostExecute skip the login flag and
            // navigation.
            LoginActivity activity = weakReference.get();
            if (activity == null){
                return 0;
            }
            // try-with-resources on a Realm needs API 19. Older devices close the instance in
            // finally instead; both paths close the Realm opened on this thread.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // try-with-resources
                try (Realm realm = Realm.getDefaultInstance()) {
                    activity.saveOriginToRealmDB(realm, origins);
                }
            } else {
                // explicit close for older devices
                Realm realm = Realm.getDefaultInstance();
                try {
                    activity.saveOriginToRealmDB(realm, origins);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    realm.close();
                }
            }

            // 1 signals that the write step ran; onPostExecute treats only 1 as success.
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            LoginActivity activity = weakReference.get();
            if (activity == null){
                return;
            }
            // isLogin is set only here, after the origins are written and just before leaving the
            // screen.
            if (result == 1){
                sharedPreferenceHelper.save("isLogin", true);
                openMainScreen();
            }
        }
    }

    private void openMainScreen() {
        // Dismisses the dialog before navigating, so it does not outlive this screen.
        if (progressHelper != null) {
            progressHelper.dismiss();
        }
        openDashBoard();
    }

    //   Create firebase short link for Client and Branch
    private void createDynamicShortLink(String client, String branch) {
        // The deep link carries the client code and branch id as path segments. The service
        // returns a shortened URL asynchronously.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://www.parcel-tracker.example/parcel-inquiry/"+client+"/"+branch))
                .setDomainUriPrefix("https://links.parcel-tracker.example")
                .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        // The result can arrive after the dashboard has opened. Because the
                        // listener is scoped to this activity, it is removed when the activity
                        // stops, so the link is saved only if creation completes before then.
                        if (task.isSuccessful()) {
                            // Short link created
                            Uri shortLink = task.getResult().getShortLink();

                            // Saved under sms_short_link. An unsuccessful task leaves any earlier
                            // value in place.
                            if(sharedPreferenceHelper != null && shortLink !=null){
                                sharedPreferenceHelper.save("sms_short_link", shortLink.toString());
                            }
                        }
                    }
                });
    }

}
