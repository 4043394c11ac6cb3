/*
 * Builds the screen in code: each stream gets a label and a seek bar bound to that stream's
 * volume, and the volume changes as soon as the bar moves.
 */
package com.syrezo.callername.ringtone;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * A labelled bar for each of the ring, notification, alarm and media streams. The caller name is
 * spoken on the media stream.
 */
public class VolumeSettings extends SherlockActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Parallel to streams below: entry i labels streams[i].
		String[] names = { "Ringtone", "Notification", "Alarm", "Media (caller name)" };
		int[] streams = { AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION,
				AudioManager.STREAM_ALARM, AudioManager.STREAM_MUSIC };

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setPadding(16, 16, 16, 16);
		// Each pass adds two children, label then bar, so stream i's bar sits at index 2i+1;
		// SettingsScreensTest reads them by those indices.
		for (int i = 0; i < streams.length; i++) {
			final int stream = streams[i];
			TextView tv = new TextView(this);
			tv.setText(names[i]);
			ll.addView(tv);

			SeekBar bar = new SeekBar(this);
			// The bar runs from 0 to the stream's maximum and starts at the current volume.
			bar.setMax(am.getStreamMaxVolume(stream));
			bar.setProgress(am.getStreamVolume(stream));
			bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// fromUser is ignored, so a setProgress call from code also changes the
					// volume; flags 0 shows no volume panel and plays no sound.
					am.setStreamVolume(stream, progress, 0);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			ll.addView(bar);
		}
		setContentView(ll);
	}
}
