/*
 * Speaks the caller's contact name, or the number when no contact matches, while the phone rings.
 * The engine's onInit and the RINGING state can arrive in either order, so whichever comes first
 * sets a flag and the second one starts speaking. Settings are reread from "MyPref" on every
 * call-state change, so changes made in MainUI apply from the next callback. Answering or ending
 * the call stops and shuts down the engine.
 */
package com.syrezo.callername.ringtone;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneStateListenerChecker extends PhoneStateListener implements
        TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

	private String prefName = "MyPref";
	SharedPreferences prefs;
    /**
     * silentsetting's initial true is overwritten from "israr" before it is first used.
     */
    boolean call = false, silentsetting = true;

    boolean readyForSpeak = false;
    Context ctx;
    String message = "";
    int speakTimes = 0; int speakDelay = 0;
    TextToSpeech tts;
    TelephonyManager telephony;
    /**
     * clearFromPhone is set when ringing arrives before the engine is ready, and clearFromTTS when
     * the engine is ready first; each side checks the other's flag.
     */
    boolean clearFromPhone = false;
    boolean clearFromTTS = false;
    boolean cleanStart = false;

    public PhoneStateListenerChecker(Context context, TelephonyManager tmgr) {
        this.ctx = context;
        this.telephony = tmgr;
        // The engine starts initialising here; onInit comes later, possibly after the first
        // RINGING.
        this.tts = new TextToSpeech(context.getApplicationContext(), this);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {

    	
    	prefs = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
           call = prefs.getBoolean("zia", SharedConstants.callSet);
           silentsetting = prefs.getBoolean("israr", SharedConstants.silentAnounc);
           speakTimes = prefs.getInt("SpeakTimes", SharedConstants.callerCount);
           speakDelay = prefs.getInt("SpeakDelay", SharedConstants.callerDelay);
           // A stored 0, the first item in MainUI's repeat list, becomes 10 repeats.
           if (speakTimes == 0)  speakTimes = 10;
           
          
           // Seconds to milliseconds. This does not compound across callbacks because speakDelay
           // is reloaded from prefs just above each time.
           speakDelay = speakDelay *1000;
       
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            String msg = "Call From " + incomingNumber;
            // Two lookups: contactExists only tests for a row, then the same query runs again to
            // read DISPLAY_NAME from the first row.
            if (contactExists(ctx, incomingNumber)) {

                Uri lookupUri = Uri.withAppendedPath(
                        ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(incomingNumber));
                String[] mPhoneNumberProjection = {
                        ContactsContract.PhoneLookup._ID,
                        ContactsContract.PhoneLookup.NUMBER,
                        ContactsContract.PhoneLookup.DISPLAY_NAME };

                Cursor cursor = ctx.getContentResolver().query(lookupUri,
                        mPhoneNumberProjection, null, null, null);
                cursor.moveToFirst();
                int indexName = cursor
                        .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);

                msg = " Call From " + cursor.getString(indexName);
                cursor.close();

            }
            message = msg;
            // Speaks only if call announcement is on and either the ringer is not silent or
            // "israr" allows silent mode; vibrate counts as not silent.
            if(clearFromTTS){
            	if(call){
                    AudioManager am = (AudioManager) ctx.getApplicationContext()
                            .getSystemService(Context.AUDIO_SERVICE);
                    if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                        if (silentsetting) {
                        	if(!cleanStart) speekStart();
                        }
                    } else {
                    	if(!cleanStart) speekStart();
                    }
                }
            }
            
            else{
            	// The engine is not ready yet; onInit sees this flag and speaks then.
            	clearFromPhone = true;
            }
           

        }

        else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {

            // Answering stops speech and shuts the engine down, so this instance cannot speak
            // again afterward.
            speekStop();

        }
        

        else if (state == TelephonyManager.CALL_STATE_IDLE) {

            speekStop();
            // The call is over: this listener stops listening, so listeners do not pile up.
            telephony.listen(this, PhoneStateListener.LISTEN_NONE);

        }
    }

    /**
     * True when the phone lookup returns at least one row; the cursor is closed on both return
     * paths.
     */
    private boolean contactExists(Context context, String number) {
        /// number is the phone number
        Uri lookupUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        String[] mPhoneNumberProjection = {
                ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.NUMBER,
                ContactsContract.PhoneLookup.DISPLAY_NAME };
        Cursor cur = context.getContentResolver().query(lookupUri,
                mPhoneNumberProjection, null, null, null);
        try {
            if (cur.moveToFirst()) {
                return true;
            }
        } finally {
            if (cur != null)
                cur.close();
        }
        return false;
    }

    @Override
    public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {
        	// Mirror of the RINGING branch: ringing already happened, so the message and settings
        	// read then are used now.
        	if(clearFromPhone){
        		if(call){
                    AudioManager am = (AudioManager) ctx.getApplicationContext()
                            .getSystemService(Context.AUDIO_SERVICE);
                    if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                        if (silentsetting) {
                        	if(!cleanStart) speekStart();
                        }
                    } else {
                    	if(!cleanStart) speekStart();
                    }
                }
            }
            
            else{
            	// Ringing not yet seen; onCallStateChanged speaks when it arrives.
            	clearFromTTS = true;
            }
        }

    }

    /**
     * Speaks the message once, then queues speakTimes more copies, each after speakDelay of
     * silence. Nothing waits here; the engine plays the queue.
     */
    public void speekStart() {


    	// API 15 and later use UtteranceProgressListener; older versions use the completion
    	// callback on this class. Both end in speekStop.
    	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			
			@Override
			public void onStart(String utteranceId) {
				
			}

			@Override
			public void onError(String utteranceId) {
				
			}

			@Override
			public void onDone(String utteranceId) {
				
				speekStop();
				
			}
		}); }
    	else tts.setOnUtteranceCompletedListener(this);

        // QUEUE_FLUSH drops anything still queued first. With speakTimes 2 and speakDelay 1000,
        // the queue is: speak, 1 s silence, speak, 1 s silence, speak.
        tts.speak(message, TextToSpeech.QUEUE_FLUSH, null);
        for(int x= 0; x< speakTimes; x++ ){

        	tts.playSilence(speakDelay, TextToSpeech.QUEUE_ADD, null);
        	  tts.speak(message, TextToSpeech.QUEUE_ADD, null);
        }
        
    }

    /**
     * Stops playback and releases the engine; tts keeps its reference, so later calls still reach
     * stop and shutdown.
     */
    public void speekStop() {

        if (tts != null) {
        	tts.stop();
            tts.shutdown();
           
        }
    }

    @Override
    public void onUtteranceCompleted(String utteranceId) {

        speekStop();
    }

}
