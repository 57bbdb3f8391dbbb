/*
 * Runs as a started background service that regularly asks the server for client records of the
 * stored branch and sends each client a welcome SMS. onCreate reads the branch id and client code
 * from the "preference" store and builds the Retrofit service. It then schedules a timer whose
 * task posts each request onto the handler's thread. A client id goes into hashList before its
 * text is sent, so overlapping polls skip it. sendSMS registers one-shot receivers: a good send
 * result reports the id to the server, and a send error drops the id so it can be retried.
 * onDestroy stops the timer and unregisters any receivers still waiting.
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

import com.elletra.ctrunk.Model.GetNewClientMobile;
import com.elletra.ctrunk.Model.UpdateClientID;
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

public class BServiceClient extends Service {
    ApiInterface apiService;
    TimerTask doAsynchronousTask;
    Handler handler;
    Timer timer;
    int i=0;
    /**
     * Each successful poll replaces this with that response's client list. It is read only inside
     * that poll's callback.
     */
    List<GetNewClientMobile.ResultsBean.ClientsBean> list=new ArrayList<>();
    String clientIds="";
    /**
     * Holds "0" until onCreate reads the stored branch. It is sent as a plain-text body with each
     * request.
     */
    String branchId="0";
    String clientCode="";
    /**
     * Client ids whose SMS is queued or awaiting an outcome. add returns false for an id already
     * here, so that client is not texted twice. Removal happens on a send error or after the
     * server accepts the update. A later poll that returns the id again would then text it again.
     */
    HashSet<String> hashList=new HashSet<>();
    /** Receivers of sendSMS not yet reached by their result; onDestroy unregisters the rest. */
    List<BroadcastReceiver> receivers = new ArrayList<>();
    /** Numbers each send's actions, so a result reaches only the receivers of its own send. */
    int sends = 0;
    /**
     * Wraps a string as a text/plain body, the form in which branch id and id lists go to the
     * ApiInterface calls.
     */
    public RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }
    private SharedPreferenceHelper sharedPreferenceHelper;
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and runs only as a started service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // If the system kills the service, it recreates it, and onCreate starts polling again.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This Handler is tied to the thread that runs onCreate. Timer ticks run on the Timer's
        // own thread and are posted back here, so each request and its bookkeeping start on that
        // one thread.
        handler = new Handler();
        sharedPreferenceHelper = new SharedPreferenceHelper(getApplicationContext(), "preference", Context.MODE_PRIVATE);
        // Missing preferences fall back to "0" and "". Requests are still made with those values.
        branchId = sharedPreferenceHelper.getString("user_branch_id", "0");
        clientCode = sharedPreferenceHelper.getString("user_client_code", "");
        Log.v("BranchId-BService",branchId);
        Log.v("ClientCode-BService",clientCode);
        apiService = ApiClient.getClient().create(ApiInterface.class);
        doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
              handler.post(new Runnable() {
                  @Override
                  public void run() {
                      try {
                          Call<GetNewClientMobile> call = apiService.getClientMobile(clientCode, toRequestBody(String.valueOf(branchId)));
                          call.enqueue(new Callback<GetNewClientMobile>() {
                              @Override
                              public void onResponse(Call<GetNewClientMobile> call, Response<GetNewClientMobile> response) {
                                  // A null body or an unsuccessful flag leaves list and hashList
                                  // untouched, and the next tick tries again.
                                  if (response.body() != null && response.body().isSuccess()) {
                                      list.clear();
                                      list = response.body().getResults().getClients();
                                      if (list.size() > 0) {
                                          for (int i = 0; i < list.size(); i++) {
                                              clientIds = clientIds + list.get(i).getId() + "#";
                                              String s = String.valueOf(list.get(i).getId());
                                              // The id is added before the send is attempted. An
                                              // id already in the set is skipped until a result or
                                              // an error removes it.
                                              if (hashList.add(s)) {
                                                  String msgText ="Welcome to " + list.get(i).getBranch_name() + ". Enjoy our fast and promising services. " + "http://www.parcelapp.example/";
                                                  // Texts of 160 characters or more go as two
                                                  // messages: the first 155 characters, then
                                                  // everything after. For example, 170 characters are
                                                  // sent as 155 + 15. Both parts carry the same id,
                                                  // and each part's send result reports or releases
                                                  // that id on its own.
                                                  if (msgText.length() >= 160) {
                                                      sendSMS("+91" + list.get(i).getMobile(), msgText.substring(0,155),String.valueOf(list.get(i).getId()));
                                                      sendSMS("+91" + list.get(i).getMobile(), msgText.substring(155, msgText.length()),String.valueOf(list.get(i).getId()));
                                                  }
                                                  else {
                                                      sendSMS("+91" + list.get(i).getMobile(), msgText,String.valueOf(list.get(i).getId()));
                                                  }
                                              }
                                          }
                                      }
                                  }
                              }

                              @Override
                              public void onFailure(Call<GetNewClientMobile> call, Throwable t) {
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
        // The first poll runs after 20 seconds, then one runs every 60 seconds. Timer.schedule
        // uses fixed-delay timing, so a late tick pushes the later ones back.
        timer.schedule(doAsynchronousTask, 20000, 60000);
    }

    @Override
    public void onDestroy() {
        // This stops future ticks. Requests already enqueued can still call back after this point.
        timer.cancel();
        doAsynchronousTask.cancel();
        // Receivers still in the list are those whose results never arrived. release has already
        // unregistered the rest.
        for (BroadcastReceiver receiver : receivers) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Sends one text and sets up handling for its result. A receiver is registered for the sent
     * result and another for the delivered result; each runs once. clientId is the hashList key
     * that is reported or cleared when the result comes.
     */
    private void sendSMS(final String phoneNumber, final String message, final String clientId)
    {
        // Each send gets a numbered action. With one fixed action and flags 0, getBroadcast would
        // hand back the same PendingIntent for every send.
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
                // The receiver unregisters first, so it is gone even if the handling below throws.
                release(this);
                switch (getResultCode())
                {
                    case Activity.RESULT_OK:
                        // The server update carries the id followed by "#". For example, id 12 is
                        // sent as "12#".
                        String s=clientId+"#";
                        apiService.UpdateClientID(clientCode, toRequestBody(String.valueOf(branchId)),toRequestBody(s)).enqueue(new Callback<UpdateClientID>() {
                            @Override
                            public void onResponse(Call<UpdateClientID> call, Response<UpdateClientID> response) {
                                // Only a success reply drops the id. If the update fails, the id
                                // stays in hashList, and later polls by this service instance will
                                // not text that client again.
                                if(response!=null&&response.body()!=null&&response.body().isSuccess()){
                                    try{
                                        if (hashList.contains(clientId)){
                                            hashList.remove(clientId);
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            }

                            @Override
                            public void onFailure(Call<UpdateClientID> call, Throwable t) {

                            }
                        });
                        break;
                    // Each send error clears the id so the next poll that returns it texts it
                    // again. Any result code not listed here leaves the id in hashList.
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        if (hashList.contains(clientId)) {
                            hashList.remove(clientId);
                        }
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        if (hashList.contains(clientId)) {
                            hashList.remove(clientId);
                        }
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        if (hashList.contains(clientId)) {
                            hashList.remove(clientId);
                        }
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        if (hashList.contains(clientId)) {
                            hashList.remove(clientId);
                        }
                        break;
                }
            }
        }), new IntentFilter(SENT));

        //---when the SMS has been delivered---
        registerReceiver(kept(new BroadcastReceiver(){
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // The delivery receiver only releases itself. Both delivery outcomes are ignored.
                release(this);
                switch (getResultCode())
                {
                    case Activity.RESULT_OK:
                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                }
            }
        }), new IntentFilter(DELIVERED));

        // If sendTextMessage throws, no broadcast follows, so the id is cleared here directly. The
        // two receivers registered above stay in receivers until onDestroy unregisters them.
        try{
            SmsManager sms = SmsManager.getDefault();
            sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);

        }
        catch(UnsupportedOperationException e)
        {
            hashList.remove(clientId);
            e.printStackTrace();
        }
        catch(SecurityException e){
            hashList.remove(clientId);
            e.printStackTrace();
        }
        catch(Exception e){
            hashList.remove(clientId);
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
