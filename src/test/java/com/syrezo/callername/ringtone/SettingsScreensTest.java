/*
 * Follows two rows of MainUI into their screens. A pick made from the ringtone screen's
 * notification row must become the system's default notification sound and nothing else, and each
 * volume bar must start at and set its own stream. open() checks the launched component before the
 * screen is built from that same intent.
 */
package com.syrezo.callername.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	/** Taps a row of MainUI and returns the intent it starts, checked to be for the given screen. */
	private static Intent open(int row, Class<? extends Activity> screen) {
		MainUI ui = Robolectric.buildActivity(MainUI.class).setup().get();
		ui.findViewById(row).performClick();
		Intent next = shadowOf(ui).getNextStartedActivity();
		// Compares class names, so a row wired to the wrong screen fails here.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void ringtonePickBecomesTheSystemDefaultOfItsTypeOnly() {
		RingtoneSettings screen = Robolectric.buildActivity(RingtoneSettings.class,
				open(R.id.b_ringtone, RingtoneSettings.class)).setup().get();
		// RingsFragment is the only fragment, attached under android.R.id.content by
		// RingtoneSettings.
		RingsFragment fragment = (RingsFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
		Preference notification = fragment.findPreference("sh_notification");
		notification.performClick(fragment.getPreferenceScreen());
		IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());

		// Any audio URI works; only its identity is compared.
		Uri picked = Uri.parse("content://media/internal/audio/media/7");
		// Sends the picked URI back with RESULT_OK, as the system picker would.
		shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
		// The pick must land on TYPE_NOTIFICATION alone; the ringtone and alarm defaults stay as
		// they were.
		assertEquals(picked, RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_NOTIFICATION));
		assertNotEquals(picked, RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE));
		assertNotEquals(picked, RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_ALARM));
	}

	@Test
	public void volumeBarsShowAndSetTheirStreams() {
		int[] streams = { AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION,
				AudioManager.STREAM_ALARM, AudioManager.STREAM_MUSIC };
		Intent intent = open(R.id.b_volumes, VolumeSettings.class);
		AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
		// Set before the screen is built, so every bar starts at 2.
		for (int stream : streams) audio.setStreamVolume(stream, 2, 0);
		VolumeSettings screen = Robolectric.buildActivity(VolumeSettings.class, intent).setup().get();
		// The content frame's first child is the LinearLayout, with label i at index 2i and bar i
		// at index 2i+1.
		ViewGroup rows = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		String[] labels = { "Ringtone", "Notification", "Alarm", "Media (caller name)" };
		for (int i = 0; i < streams.length; i++) {
			assertEquals(labels[i], ((TextView) rows.getChildAt(2 * i)).getText().toString());
			SeekBar bar = (SeekBar) rows.getChildAt(2 * i + 1);
			assertEquals(audio.getStreamMaxVolume(streams[i]), bar.getMax());
			assertEquals(2, bar.getProgress());
		}
		((SeekBar) rows.getChildAt(1)).setProgress(5);
		((SeekBar) rows.getChildAt(7)).setProgress(4);
		// Indices 1 and 7 are the ring and media bars; setProgress from code reaches the listener,
		// so only those two volumes move.
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
