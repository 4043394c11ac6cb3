package com.syrezo.callername.ringtone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Each broadcast builds and registers a new listener, and each listener creates its own
 * TextToSpeech engine. A listener unregisters itself when the call state turns idle.
 */
public class PhoneStateBroadCast extends BroadcastReceiver {
    

    @Override
    public void onReceive(Context context, Intent intent) {

        TelephonyManager tmgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        PhoneStateListenerChecker phoneListener = new PhoneStateListenerChecker(context,
                tmgr);
        tmgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

}
