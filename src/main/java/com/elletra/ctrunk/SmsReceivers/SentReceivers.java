/*
 * Receives broadcasts and reads the result code the sender set for each one.
 */
package com.elletra.ctrunk.SmsReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SentReceivers extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        getResultCode();
    }

}
