/*
 * Order matters here: the contacts provider and any contact exist before the broadcast, the main
 * looper is idled so the receiver runs and makes its engine, and only then is that engine's init
 * played, which is when speaking happens.
 */
package com.syrezo.callername.ringtone;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;

import contacts.ContactsStandIn;

/**
 * The start: does what Android would. It launches MainUI from the launcher and writes the screen
 * to target/main.png; with -Dnumber=N (and -Dcontact=Name to hold N in the contacts) it rings the
 * phone from N, delivers the PHONE_STATE broadcast, plays the engine's init and prints what is
 * spoken.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() takes the activity through create, start, resume and visible, so the decor view
		// is laid out and has a size to draw.
		MainUI ui = Robolectric.buildActivity(MainUI.class, launch).setup().get();
		View screen = ui.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// Draws real pixels because of the NATIVE graphics mode set on the class.
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory; if target is missing,
		// FileNotFoundException stops the run.
		try (FileOutputStream out = new FileOutputStream("target/main.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("MainUI started; screen written to target/main.png");

		String number = System.getProperty("number");
		// Without -Dnumber, only the screenshot is taken.
		if (number == null) return;
		Context context = RuntimeEnvironment.getApplication();
		// Registers the provider under the contacts authority so the app's name lookups reach it;
		// with no contact held, the number is spoken as it is.
		ContactsStandIn contacts = Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		String contact = System.getProperty("contact");
		if (contact != null) {
			ContentValues values = new ContentValues();
			values.put(ContactsContract.PhoneLookup.DISPLAY_NAME, contact);
			values.put(ContactsContract.PhoneLookup.NUMBER, number);
			contacts.insert(ContactsContract.Contacts.CONTENT_URI, values);
		}
		TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
		context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		// Delivers the broadcast queued on the main looper, so the receiver has run and created
		// its engine before the next line reads it.
		shadowOf(Looper.getMainLooper()).idle();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// The engine is told by hand that init succeeded; nothing is spoken before this call.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		for (String spoken : shadowOf(tts).getSpokenTextList()) {
			System.out.println("spoken: " + spoken.trim());
		}
	}
}
