/*
 * Runs as a sticky background service that polls a REST endpoint for inward parcels and texts each
 * listed mobile number a notice built from branch details kept in shared preferences. A timer
 * starts the poll after 20 seconds and then every 18 seconds, handing each run to a Handler. Each
 * new id enters hashList and goes out through sendSMS. It leaves the set when the send fails, or
 * when the status update posted by the sent-receiver succeeds. Per-send receivers catch the sent
 * and delivered results and unregister themselves, and onDestroy unregisters any still waiting.
 */
package com.elletra.ctrunk;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.util.Log;

import com.elletra.ctrunk.ApiResponse.InwardSmsResponse;
import com.elletra.ctrunk.ApiResponse.UpdateInwardSmsResponse;
import com.elletra.ctrunk.helper.SharedPreferenceHelper;
import com.elletra.ctrunk.rest.ApiClient;
import com.elletra.ctrunk.rest.ApiInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InwardSmsService extends Service {
    ApiInterface apiService;
    TimerTask doAsynchronousTask;
    Handler handler;
    Timer timer;
    /**
     * Replaced by the results of each successful poll, so it holds only the latest list.
     */
    List<InwardSmsResponse.ResultsBean.InwardMobileBean> list = new ArrayList<>();
    /**
     * Ids whose notice is in flight. Overlapping polls skip an id while it is here.
     */
    HashSet<String> hashList = new HashSet<>();
    /** Receivers of sendSMS not yet reached by their result; onDestroy unregisters the rest. */
    List<BroadcastReceiver> receivers = new ArrayList<>();
    /** Numbers each send's actions, so a result reaches only the receivers of its own send. */
    int sends = 0;
    private String branchId, clientCode, authorization;
    private String branchName = "";
    private String cityName = "";
    private String branchMobileNo = "";
    private SharedPreferenceHelper sharedPreferenceHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        sharedPreferenceHelper = new SharedPreferenceHelper(getApplicationContext(), "preference", MODE_PRIVATE);
        // Falls back to "0" for the branch id and empty strings for the other fields when nothing
        // is stored.
        branchId = sharedPreferenceHelper.getString("user_branch_id", "0");
        clientCode = sharedPreferenceHelper.getString("user_client_code", "");
        // Built once here, so a token stored later takes effect only when the service is created
        // again.
        authorization = "Bearer " + sharedPreferenceHelper.getString("user_token", "");
        branchName = sharedPreferenceHelper.getString("user_branch_name", "");
        cityName = sharedPreferenceHelper.getString("user_city_name", "");
        branchMobileNo = sharedPreferenceHelper.getString("user_contact_no", "");
        // The leading space separates the appended link from the closing parenthesis of the
        // notice.
        String siteName = " " + sharedPreferenceHelper.getString("sms_short_link", "www.shortlink.example");

        Log.v("BranchId-Back", branchId);
        Log.v("ClientCode-Back", clientCode);
        apiService = ApiClient.getClient().create(ApiInterface.class);
        doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                // The handler was created in onCreate on the main thread. Posting moves each poll
                // off the Timer thread, so hashList is used on the same thread as the Retrofit
                // callbacks and the receivers.
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            apiService.getInwardMobileList(authorization, clientCode, toRequestBody(String.valueOf(branchId))).enqueue(new Callback<InwardSmsResponse>() {
                                @Override
                                public void onResponse(Call<InwardSmsResponse> call, Response<InwardSmsResponse> response) {
                                    if (response.body() != null) {
                                        if (response.body().isSuccess()) {
                                            list = new ArrayList<>();
                                            list = response.body().getResults().getInwardMobile();
                                            // An empty result list sends nothing and leaves
                                            // hashList as it is.
                                            if (list.size() > 0) {
                                                for (int i = 0; i < list.size(); i++) {
                                                    String Id = String.valueOf(list.get(i).getId());
                                                    // only send once per id while it is pending
                                                    if (hashList.add(Id)) {
                                                        String body = "Your parcel (#" + list.get(i).getBarcode() + ") has reached at " + branchName + ", " + cityName + " office and will be delivered to you in couple of hours. (call " + branchMobileNo + ")" + siteName;

                                                        // A body of 170 characters goes out as characters 0
                                                        // to 154 (155 chars) and then 155 to 169 (15 chars).
                                                        // A body of 159 characters goes out as one message.
                                                        if (body.length() >= 160) {
                                                            // Both parts carry the same id, so the result of
                                                            // either part acts on that id in hashList.
                                                            sendSMS("+91" + list.get(i).getMobile(), body.substring(0, 155), String.valueOf(list.get(i).getId()));
                                                            sendSMS("+91" + list.get(i).getMobile(), body.substring(155, body.length()), String.valueOf(list.get(i).getId()));
                                                        } else {
                                                            sendSMS("+91" + list.get(i).getMobile(), body, String.valueOf(list.get(i).getId()));
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }


                                }

                                @Override
                                public void onFailure(Call<InwardSmsResponse> call, Throwable t) {
                                    // A failed poll only logs. The next timer tick asks again.
                                    Log.e("error", "sdfa");
                                }
                            });
                        } catch (Exception e) {
                            Log.e("abd", e.getMessage());
                        }
                    }
                });
            }
        };
        timer = new Timer();
        // The first run comes after 20000 ms, and later runs follow every 18000 ms on the Timer's
        // own thread.
        timer.schedule(doAsynchronousTask, 20000, 18000);


    }

    /**
     * Wraps a plain value as a text/plain body for the form parts that ApiInterface expects.
     */
    public RequestBody toRequestBody(String value) {
        return RequestBody.create(
                MediaType.parse("text/plain"), value
        );
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after killing it. onCreate then reads the
        // preferences again and restarts the timer.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cancelling stops future ticks, but a poll already posted or a call already enqueued can
        // still call back.
        timer.cancel();
        doAsynchronousTask.cancel();
        for (BroadcastReceiver receiver : receivers) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    private void sendSMS(String phoneNumber, String message, String id) {
        // The counter makes both actions unique for each send. Third send: SMS_SENT3 and
        // SMS_DELIVERED3. With requestCode 0, equal intents would give back the same
        // PendingIntent, so the distinct actions keep each send's results with its own receivers.
        String SENT = "SMS_SENT" + (++sends);

        String DELIVERED = "SMS_DELIVERED" + sends;
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
                new Intent(SENT), 0);

        PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
                new Intent(DELIVERED), 0);
        //---when the SMS has been sent---
        registerReceiver(kept(new BroadcastReceiver(){
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // Released first, so the receiver goes away whatever the result code is.
                release(this);
                switch (getResultCode())
                {
                    case Activity.RESULT_OK:
                        // An id of 42 is posted as "42#" with the branch id.
                        String msg = id + "#";
                        apiService.updateInwardMobileStatus(authorization, clientCode, toRequestBody(String.valueOf(branchId)), toRequestBody(msg)).enqueue(new Callback<UpdateInwardSmsResponse>() {
                            @Override
                            public void onResponse(Call<UpdateInwardSmsResponse> call, Response<UpdateInwardSmsResponse> response) {
                                // When the body is null or not successful, the id stays in
                                // hashList and later polls skip it.
                                if (response.body() != null && response.body().isSuccess()) {
                                    try {
                                        if (hashList.contains(id)) {
                                            hashList.remove(id);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }

                            @Override
                            public void onFailure(Call<UpdateInwardSmsResponse> call, Throwable t) {

                            }
                        });
                        break;
                    // Each listed send error frees the id so the next poll sends its notice again.
                    // Result codes not listed here leave it in the set.
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:

                        if (hashList.contains(id)) {
                            hashList.remove(id);
                        }
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:

                        if (hashList.contains(id)) {
                            hashList.remove(id);
                        }
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:

                        if (hashList.contains(id)) {
                            hashList.remove(id);
                        }
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:

                        if (hashList.contains(id)) {
                            hashList.remove(id);
                        }
                        break;
                }
            }
        }), new IntentFilter(SENT));

        //---when the SMS has been delivered---
        registerReceiver(kept(new BroadcastReceiver(){
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // The delivery report only releases its receiver.
                release(this);
                getResultCode();
            }
        }), new IntentFilter(DELIVERED));
        try {
            SmsManager sms = SmsManager.getDefault();
            // sentPI fires the SENT broadcast once the radio has handled the message, and
            // deliveredPI fires when a delivery report arrives.
            sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
        } catch (UnsupportedOperationException e) {
            // No broadcast follows a thrown send, so both receivers stay in receivers until
            // onDestroy. The id is freed so a later poll can retry.
            hashList.remove(id);
            e.printStackTrace();
        } catch (Exception e) {
            hashList.remove(id);
            e.printStackTrace();
        }
    }

    /** Keeps a receiver that sendSMS registers, so onDestroy can unregister it. */
    private BroadcastReceiver kept(BroadcastReceiver receiver) {
        // Must be called before the receiver can fire, so that release always finds it in the
        // list.
        receivers.add(receiver);
        return receiver;
    }

    /** Unregisters a receiver once its one result has come. */
    private void release(BroadcastReceiver receiver) {
        // Unregistering inside onReceive is allowed, and because of the list removal onDestroy
        // does not unregister the receiver a second time.
        unregisterReceiver(receiver);
        receivers.remove(receiver);
    }
}
