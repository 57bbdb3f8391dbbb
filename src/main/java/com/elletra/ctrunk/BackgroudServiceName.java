/*
 * Runs as a started background service that polls the server every 18 seconds for parcel records
 * of the stored branch and texts each parcel's mobile number a booking notice. onCreate loads the
 * branch id and client code from the "preference" store and schedules a timer whose task posts
 * each request onto the handler's thread. For each new parcel, the text is built from its fields
 * or from a server-supplied template. The short link is then appended or dropped, or the text is
 * split by length, and sendSMS sends every part with one-shot receivers. hashList holds a
 * uniq_id|phone key while a send is pending, so overlapping polls do not text a parcel twice.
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

import com.elletra.ctrunk.Model.GetBranchParcelInfo;
import com.elletra.ctrunk.Model.UpdateParcelID;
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

public class BackgroudServiceName extends Service {
    private static final String TAG = "BackgroundServiceName";
    ApiInterface apiService;
    TimerTask doAsynchronousTask;
    Handler handler;
    Timer timer;
    int i = 0;
    /**
     * Each successful poll replaces this with that response's parcel list. It is read only inside
     * that poll's callback.
     */
    List<GetBranchParcelInfo.ResultsBean.ParcelsBean> list = new ArrayList<>();
    /**
     * Keys have the form uniq_id + "|" + phone. Send errors and server updates accepted after a
     * good send remove them.
     */
    HashSet<String> hashList = new HashSet<>();
    /** Receivers of sendSMS not yet reached by their result; onDestroy unregisters the rest. */
    List<BroadcastReceiver> receivers = new ArrayList<>();
    /** Numbers each send's actions, so a result reaches only the receivers of its own send. */
    int sends = 0;
    /**
     * Rebuilt from the record of the send whose result just arrived. It is a shared field that
     * each sent receiver overwrites before its update call.
     */
    String parcelIds = "";
    String branchId = "0";
    String clientCode = "";

    private SharedPreferenceHelper sharedPreferenceHelper;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service is recreated after being killed, and polling restarts in onCreate.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The Handler belongs to the thread running onCreate. Timer ticks run on the Timer's own
        // thread and are posted back to it.
        handler = new Handler();
        sharedPreferenceHelper = new SharedPreferenceHelper(getApplicationContext(), "preference", Context.MODE_PRIVATE);
        // If no branch or client code is stored, requests go out with "0" and "".
        branchId = sharedPreferenceHelper.getString("user_branch_id", "0");
        clientCode = sharedPreferenceHelper.getString("user_client_code", "");
        Log.v("BranchId-Back",branchId);
        Log.v("ClientCode-Back",clientCode);
        apiService = ApiClient.getClient().create(ApiInterface.class);
        doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Call<GetBranchParcelInfo> call = apiService.getBranchParcelInfo(clientCode, toRequestBody(String.valueOf(branchId)));
                            call.enqueue(new Callback<GetBranchParcelInfo>() {
                                @Override
                                public void onResponse(Call<GetBranchParcelInfo> call, Response<GetBranchParcelInfo> response) {
                                    // A null body or an unsuccessful flag changes nothing, and the
                                    // next tick tries again.
                                    if (response.body() != null && response.body().isSuccess()) {
                                        list = new ArrayList<>();
                                        list = response.body().getResults().getParcels();
                                        if (list.size() > 0) {
                                            for (int i = 0; i < list.size(); i++) {

                                                // Each nullable field becomes "". This keeps "null"
                                                // out of the text, and the template replace calls
                                                // below throw on a null replacement.
                                                String clientName=list.get(i).getClient_name();
                                                if(clientName==null){
                                                    clientName="";
                                                }
                                                String consignment=list.get(i).getConsignment();
                                                if(consignment==null){
                                                    consignment="";
                                                }

                                                String trackingURL=list.get(i).getTrack_url();
                                                if(trackingURL==null){
                                                    trackingURL="";
                                                }
                                                String branchName=list.get(i).getVia_name();
                                                if(branchName==null){
                                                    branchName="";
                                                }

                                                String branchPhone=list.get(i).getCare_mobile_no();
                                                if(branchPhone==null){
                                                    branchPhone="";
                                                }

                                                String uniq_id=list.get(i).getUniq_id();
                                                if(uniq_id==null) uniq_id="";

                                                String phone = list.get(i).getMobile();
                                                if (phone == null) {
                                                    phone = "";
                                                }


                                                // Because the key pairs uniq_id with phone, the same
                                                // parcel with a new phone counts as new. A parcel
                                                // lacking both fields gets the key "|".
                                                String s = uniq_id + "|" + phone;
                                                // add returns false while the same key is still
                                                // pending, so that parcel is skipped on this poll.
                                                if (hashList.add(s)) {

                                                    // Default text: client name N, consignment 42, no
                                                    // tracking link, branch B and phone P give "N booked
                                                    // parcel C.No 42 from B Ph P". Empty consignment or
                                                    // tracking values leave their parts out.
                                                    String msg =clientName +" booked parcel"+" ";
                                                    if(!consignment.trim().isEmpty()){
                                                        msg+="C.No "+consignment +" ";
                                                    }

                                                    if(!trackingURL.trim().isEmpty()){
                                                        msg+="Track @ "+trackingURL+" ";
                                                    }


                                                    msg+="from " + branchName +" Ph "+branchPhone;


                                                    // A template in the response replaces the default
                                                    // text entirely. Each [sender], [c_no],
                                                    // [tracking_link], [branch_name] and [branch_phone]
                                                    // in it is filled from this parcel. One template
                                                    // serves every parcel in the response.
                                                    if(response.body().getResults().getSms_format()!=null){
                                                        msg=response.body().getResults().getSms_format().replace("[sender]", clientName).replace("[c_no]",consignment).replace("[tracking_link]",trackingURL).replace("[branch_name]",branchName).replace("[branch_phone]",branchPhone);

                                                    }

                                                    // The link starts with a space so it can be appended
                                                    // directly. It comes from "sms_short_link", with the
                                                    // shown default when that key is not stored.
                                                    String shortURL=" "+sharedPreferenceHelper.getString("sms_short_link","www.parcelapp.example");


                                                    // type appears only in the record reported back to
                                                    // the server, never in the text.
                                                    String type=list.get(i).getType();
                                                    if(type==null){
                                                        type="";
                                                    }

                                                    // At 160 characters or more the link is always
                                                    // appended and the result is split into parts of
                                                    // at most 155 characters. For example, 170
                                                    // characters plus a 12-character link gives 182,
                                                    // sent as 155 + 27.
                                                    if (msg.length() >= 160) {

                                                        msg+=shortURL;
                                                        sendSMS("+91" + phone, msg.substring(0, 155), uniq_id,type,phone,s);
                                                        // Each further part starts 155 characters after the
                                                        // previous one. Math.min keeps the last substring
                                                        // within the text.
                                                        for (int start = 155; start < msg.length(); start += 155) {
                                                            sendSMS("+91" + phone, msg.substring(start, Math.min(msg.length(), start + 155)), uniq_id,type,phone,s);
                                                        }
                                                    }

                                                    else {

                                                        // The link is added only if the whole text still
                                                        // fits in 160 characters. For example, 140 + 12 =
                                                        // 152 gets the link, while 150 + 12 = 162 is sent
                                                        // without it.
                                                        if((msg.length()+shortURL.length())<=160){
                                                            msg+=shortURL;
                                                            sendSMS("+91" + phone, msg, uniq_id,type,phone,s);
                                                        }
                                                        else{
                                                            sendSMS("+91" + phone, msg, uniq_id,type,phone,s);
                                                        }

                                                    }

                                                }
                                            }
                                        }
                                    }

                                }

                                @Override
                                public void onFailure(Call<GetBranchParcelInfo> call, Throwable t) {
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
        // The first poll runs after 20 seconds, then one runs every 18 seconds with fixed delay.
        // Sends can outlast a tick, and hashList is what keeps the next tick from repeating them.
        timer.schedule(doAsynchronousTask, 20000, 18000);
    }

    @Override
    public void onDestroy() {
        // This stops future ticks. Requests already enqueued can still call back.
        timer.cancel();
        doAsynchronousTask.cancel();
        // Receivers still listed never got their result. release has already unregistered the
        // rest.
        for (BroadcastReceiver receiver : receivers) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }


    public RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * uid, type and actualAPIMobileNo go into the server record on a good send. uniqId carries the
     * hashList key (uniq_id|phone) that is cleared on a send error or an accepted update.
     */
    private void sendSMS(final String phoneNumber, final String message, final String uid,final String type, final String actualAPIMobileNo, final String uniqId) {
        // The numbered action keeps each send's PendingIntent distinct, even though the request
        // code and flags are the same every time.
        String SENT = "SMS_SENT" + (++sends);
        String DELIVERED = "SMS_DELIVERED" + sends;

        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
                new Intent(SENT), 0);

        PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
                new Intent(DELIVERED), 0);

        //---when the SMS has been sent---
        registerReceiver(kept(new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // The receiver unregisters before handling, so it runs at most once.
                release(this);
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        parcelIds = "";
                        // The record is uid|mobile|type followed by "#". For example, u1, m1 and
                        // t1 give "u1|m1|t1#". Each part of a split text sends this same record on
                        // its own good result.
                        parcelIds = uid + "|" + actualAPIMobileNo + "|" + type + "#";
                        if (!parcelIds.equals("")) {
                            apiService.UpdateParcelID(clientCode, toRequestBody(String.valueOf(branchId)), toRequestBody(parcelIds)).enqueue(new Callback<UpdateParcelID>() {
                                @Override
                                public void onResponse(Call<UpdateParcelID> call, Response<UpdateParcelID> response) {
                                    // Only a success reply clears the key. After a failed update
                                    // the key stays, so this parcel is not texted again while this
                                    // service instance lives.
                                    if (response.body() != null && response.body().isSuccess()) {
                                        try {
                                            if (hashList.contains(uniqId)) {
                                                hashList.remove(uniqId);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }

                                @Override
                                public void onFailure(Call<UpdateParcelID> call, Throwable t) {
                                    Log.d("SMS Failure",""+t.getMessage());

                                }
                            });
                        }
                        break;
                    // Each send error is logged and the key cleared, so the next poll that returns
                    // the parcel texts it again. Any result code not listed here leaves the key in
                    // place.
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        Log.d(TAG, "RESULT_ERROR_GENERIC_FAILURE");
                        if (hashList.contains(uniqId)) {
                            hashList.remove(uniqId);
                        }
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        Log.d(TAG, "RESULT_ERROR_NO_SERVICE");
                        if (hashList.contains(uniqId)) {
                            hashList.remove(uniqId);
                        }
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        Log.d(TAG, "RESULT_ERROR_NULL_PDU");
                        if (hashList.contains(uniqId)) {
                            hashList.remove(uniqId);
                        }
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        Log.d(TAG, "RESULT_ERROR_RADIO_OFF");
                        if (hashList.contains(uniqId)) {
                            hashList.remove(uniqId);
                        }
                        break;
                }
            }
        }), new IntentFilter(SENT));

        //---when the SMS has been delivered---
        registerReceiver(kept(new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // The delivery receiver only releases itself. Both delivery outcomes are ignored.
                release(this);
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                }
            }
        }), new IntentFilter(DELIVERED));

        // If sendTextMessage throws, no broadcast follows, so the key is cleared here. The two
        // receivers registered above wait in receivers until onDestroy.
        try {
            SmsManager sms = SmsManager.getDefault();
            sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
            Log.d(TAG,phoneNumber);

        } catch (UnsupportedOperationException e) {
            hashList.remove(uniqId);
            e.printStackTrace();
        } catch (Exception e) {
            hashList.remove(uniqId);
            e.printStackTrace();
        }
    }

    /** Keeps a receiver that sendSMS registers, so onDestroy can unregister it. */
    private BroadcastReceiver kept(BroadcastReceiver receiver) {
        receivers.add(receiver);
        return receiver;
    }

    /** Unregisters a receiver once its one result has come. */
    private void release(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
        receivers.remove(receiver);
    }
}
