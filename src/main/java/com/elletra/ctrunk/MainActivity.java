/*
 * Main screen reached after login. On create it starts two background services, asks for SEND_SMS
 * on API 23 and later, and fetches a delivered-message list for the client code and branch id
 * stored in MyPref, filling a RecyclerView once the call succeeds. The send button splits the
 * typed text into SMS parts and sends them to the typed number. Logout wipes MyPref, stops both
 * services and opens LoginActivity. The activity registers itself in the static
 * updateViewinterface on create and clears it on destroy.
 */
package com.elletra.ctrunk;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elletra.ctrunk.Model.DeliveredList;
import com.elletra.ctrunk.rest.ApiClient;
import com.elletra.ctrunk.rest.ApiInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements updateView {
    Button btn_send;
    EditText et_number, et_message;
    TextView txt_text, text_logout;
    /**
     * Points at the most recently created MainActivity until it is destroyed; updateView calls
     * through it write into txt_text.
     */
    public static updateView updateViewinterface;
    Intent intent, intentClient;
    DeliveredListAdapter mAdapter;
    RecyclerView recyclerView;
    String branch_id = "";
    ApiInterface apiService;
    /**
     * Request code that ties the requestPermissions call in checkPermission to the matching case
     * in onRequestPermissionsResult.
     */
    public static final int PERMISSIONS_MULTIPLE_REQUEST = 111;

    @Override
    public void updateView(String s) {
        // Each call replaces the whole text; nothing is appended.
        txt_text.setText(s);
    }

    /**
     * Starts empty and is replaced wholesale by the API result list, which the adapter is then
     * built on.
     */
    List<DeliveredList.ResultsBean.ResultBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered before any view is looked up.
        updateViewinterface=this;
        // Both service intents are kept in fields because logout stops the services with these
        // same intents.
        intent = new Intent(this, BackgroudServiceName.class);
        intentClient=new Intent(this,BServiceClient.class);
        startService(intent);
        startService(intentClient);
        // Runtime permission requests only exist from API 23; on older versions the manifest grant
        // applies at install.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            checkPermission();
        }
        et_number = findViewById(R.id.et_number);
        et_message = findViewById(R.id.et_message);
        btn_send = findViewById(R.id.btn_send);
        txt_text = findViewById(R.id.txt_text);
        text_logout = findViewById(R.id.text_logout);
        apiService = ApiClient.getClient().create(ApiInterface.class);
        SharedPreferences preferences  = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE); // 0 - for private mode.
        String clientCode = preferences.getString("client_code", "");
        // This local, not the branch_id field, goes into the request; an absent key gives 0, sent
        // as the text "0".
        int branch_id = preferences.getInt("branch_id", 0);
        recyclerView = findViewById(R.id.recycler_view);
        // The client code goes as a plain string, the branch id as a text/plain body built by
        // toRequestBody, e.g. 12 becomes "12".
        Call<DeliveredList> deliveredListCall = apiService.DeliveredMessageList(clientCode, toRequestBody(String.valueOf(branch_id)));
        // enqueue runs the call asynchronously; Retrofit on Android delivers both callbacks on the
        // main thread, so the views can be touched here.
        deliveredListCall.enqueue(new Callback<DeliveredList>() {
            @Override
            public void onResponse(Call<DeliveredList> call, Response<DeliveredList> response) {
                // A null body, as with a non-2xx status, or an unsuccessful flag leaves the screen
                // unchanged with no message; only transport failures reach onFailure.
                if (response.body() != null) {
                    if (response.body().isSuccess()) {
                        list = response.body().getResults().getResult();
                        // Adapter and layout manager are attached only on success, so until then
                        // the RecyclerView has neither.
                        mAdapter = new DeliveredListAdapter(list);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(mAdapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<DeliveredList> call, Throwable t) {
                Toast.makeText(MainActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        });

        text_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // clear removes every key in MyPref, not only login data; commit writes
                // synchronously, so the store is empty before the activity finishes.
                SharedPreferences preferences  = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE); // 0 - for private mode.
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                editor.commit();
                stopService(intent);
                stopService(intentClient);
                MainActivity.this.finish();
                // CLEAR_TOP with NEW_TASK opens LoginActivity in a fresh task so the back stack
                // does not return here.
                MainActivity.this.startActivity(new Intent(MainActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));

            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty; whitespace alone still counts as text.
                if (et_message.getText().length() != 0 && et_number.getText().length() != 0) {

                    try {

                        SmsManager smsManager = SmsManager.getDefault();
                        // Each part, once sent or delivered, triggers a broadcast with action
                        // SMS_SENT or SMS_DELIVERED respectively.
                        PendingIntent sentPI = PendingIntent.getBroadcast(MainActivity.this, 0, new Intent("SMS_SENT"), 0);
                        PendingIntent deliveredPI = PendingIntent.getBroadcast(MainActivity.this, 0, new Intent("SMS_DELIVERED"), 0);
                        // "+91" is prepended, so only the digits after the country code should be
                        // typed.
                        // A text longer than one SMS goes as a multipart message, each part with
                        // the same PendingIntents.
                        ArrayList<String> parts = smsManager.divideMessage(et_message.getText().toString());
                        smsManager.sendMultipartTextMessage("+91" + et_number.getText().toString(), null, parts,
                                new ArrayList<>(Collections.nCopies(parts.size(), sentPI)), new ArrayList<>(Collections.nCopies(parts.size(), deliveredPI)));
                        // Shown once SmsManager accepts the parts, before any sent or delivered
                        // broadcast arrives.
                        Toast.makeText(MainActivity.this, "Message has been sent ! ", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Log.e("abd", "" + e.getMessage());
                        Toast.makeText(MainActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();

                    }

                } else {
                    Toast.makeText(MainActivity.this, "Fields can not be blank !", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cleared only if the field still points here, so a newer instance created before this one
        // is destroyed keeps its registration.
        if (updateViewinterface == this) {
            updateViewinterface = null;
        }
        super.onDestroy();
    }

    public RequestBody toRequestBody(String value) {
        // Wraps the value as a text/plain request part for the multipart API call.
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * Returns true only if SEND_SMS is already granted; otherwise it asks, after a rationale toast
     * when the user has denied it before, and returns false.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.SEND_SMS);

        if (result != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.SEND_SMS)) {
                Toast.makeText(this, "Permission is require", Toast.LENGTH_SHORT).show();
            }
            // Only reached from the API 23 guard in onCreate, where Activity.requestPermissions
            // exists; the answer arrives later in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.SEND_SMS},
                    PERMISSIONS_MULTIPLE_REQUEST);
            return false;
        } else {
            return true;
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_MULTIPLE_REQUEST:
                // An empty result array means the request was interrupted before the user
                // answered.
                if (grantResults.length > 0) {
                    boolean sendSmsGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                } else {
                    Toast.makeText(this, "Permission is require", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
