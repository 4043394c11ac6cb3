/*
 * Checks the call path from end to end: a ringing state plus the PHONE_STATE broadcast must lead
 * to the caller's name, or the raw number, being spoken the stored number of times once the engine
 * reports ready. Setup holds one contact and sets SpeakDelay to 0 so tests don't wait. ring()
 * sends the broadcast, drains the main looper and fires the init of the last engine made.
 */
package com.syrezo.callername.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import contacts.ContactsStandIn;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateBroadCastTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = context.getSharedPreferences("MyPref", 0);
	private final TelephonyManager telephony = context.getSystemService(TelephonyManager.class);

	@Before
	public void holdAContactAndSpeakWithoutDelay() {
		ContentValues ada = new ContentValues();
		ada.put(ContactsContract.PhoneLookup.DISPLAY_NAME, "Ada Lovelace");
		ada.put(ContactsContract.PhoneLookup.NUMBER, "5551234");
		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY)
				.insert(ContactsContract.Contacts.CONTENT_URI, ada);
		prefs.edit().putInt("SpeakDelay", 0).commit();
	}

	/** Rings the phone from the number, delivers PHONE_STATE as the manifest does, then plays the engine's init. */
	private ShadowTextToSpeech ring(String number) {
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
		// No extras are put on the intent, so the number reaches the code only through the call
		// state set just above.
		context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return tts;
	}

	private static void assertSpoken(ShadowTextToSpeech tts, String text, int times) {
		// Checks count and text together: one first announcement plus the repeats, all the same
		// phrase.
		assertEquals(times, tts.getSpokenTextList().size());
		for (String spoken : tts.getSpokenTextList()) assertEquals(text, spoken.trim());
	}

	@Test
	public void contactIsAnnouncedByNameWithTheDefaultRepeatsAndDelayWithoutHoldingTheMainThread() {
		// Removes the 0 set in setup so the default delay position applies.
		prefs.edit().remove("SpeakDelay").commit();
		long start = System.nanoTime();
		// The dashes still match the stored 5551234 through PhoneNumberUtils.compare in the
		// provider.
		ShadowTextToSpeech tts = ring("555-1234");
		// The ring must return in under callerDelay seconds, i.e. 2 s, so the delay must not be
		// slept on the main thread.
		assertTrue(System.nanoTime() - start < SharedConstants.callerDelay * 1_000_000_000L);
		assertSpoken(tts, "Call From Ada Lovelace", 1 + SharedConstants.callerCount);
	}

	@Test
	public void unknownNumberIsAnnouncedAsItIsAndStoredZeroMeansTenRepeats() {
		prefs.edit().putInt("SpeakTimes", 0).commit();
		// Position 0 gives 1 + 10 = 11 phrases, and an unknown number is spoken as given.
		assertSpoken(ring("5559876"), "Call From 5559876", 11);
	}

	@Test
	public void nothingIsSpokenWithCallAnnouncingOff() {
		prefs.edit().putBoolean("zia", false).commit();
		assertEquals(Collections.emptyList(), ring("5551234").getSpokenTextList());
	}

	@Test
	public void silentModeAnnouncesOnlyWithIsrarOn() {
		context.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		prefs.edit().putInt("SpeakTimes", 1).commit();
		// With the ringer silent and israr unset, nothing is spoken; with israr on and SpeakTimes
		// 1, there are 1 + 1 = 2 phrases.
		assertEquals(Collections.emptyList(), ring("5551234").getSpokenTextList());
		prefs.edit().putBoolean("israr", true).commit();
		assertSpoken(ring("5551234"), "Call From Ada Lovelace", 2);
	}

	@Test
	public void ringingAfterTheEngineIsReadySpeaksToo() {
		prefs.edit().putInt("SpeakTimes", 1).commit();
		// Built directly, so its engine exists before any ringing; the init below runs first and
		// must speak nothing.
		PhoneStateListenerChecker listener = new PhoneStateListenerChecker(context, telephony);
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(Collections.emptyList(), tts.getSpokenTextList());
		listener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "5559876");
		assertSpoken(tts, "Call From 5559876", 2);
	}

	@Test
	public void offhookAndIdleStopAndShutDownTheEngineAndIdleUnregistersTheListener() {
		ShadowTextToSpeech answered = ring("5551234");
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		// Answering both stops the engine and shuts it down.
		assertTrue(answered.isStopped() && answered.isShutdown());

		ShadowTextToSpeech missed = ring("5559876");
		PhoneStateListener listener = shadowOf(telephony).getListener();
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(missed.isStopped() && missed.isShutdown());
		// Idle keeps the same listener object but sets its flags to LISTEN_NONE, which unregisters
		// it.
		assertSame(listener, shadowOf(telephony).getListener());
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(telephony).getEventFlags());
	}
}
