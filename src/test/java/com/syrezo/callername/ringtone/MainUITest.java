/*
 * Drives MainUI under Robolectric and checks each option row against the MyPref keys it reads and
 * writes: zia for calls, sana for SMS, ihtisham for SMS content, israr for silent mode, and
 * SpeakTimes and SpeakDelay for the two lists. Each test starts from empty preferences, builds a
 * new activity and reads the state back from drawable resource ids, the content label's colour and
 * stored values. The back button's rate dialog keeps its own keys in the default preferences
 * instead.
 */
package com.syrezo.callername.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainUITest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Mode 0 is MODE_PRIVATE; MainUI reads this same file, so values written here before start()
	 * are what the screen shows.
	 */
	private final SharedPreferences prefs = context.getSharedPreferences("MyPref", 0);

	private static MainUI start() {
		return Robolectric.buildActivity(MainUI.class).setup().get();
	}

	/**
	 * Gives the drawable resource the ImageView's picture was created from, for example
	 * R.drawable.on or R.drawable.off.
	 */
	private static int image(MainUI ui, int id) {
		return shadowOf(((ImageView) ui.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static int contentLabelColour(MainUI ui) {
		return ((TextView) ui.findViewById(R.id.ss_c)).getCurrentTextColor();
	}

	/**
	 * While the SMS content option is disabled, tapping it only opens this notice, and pressing OK
	 * must dismiss it.
	 */
	private static void assertUnactDialogOkCloses(MainUI ui) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(ui.getString(R.string.sp_newt), shadowOf(dialog).getTitle());
		assertEquals(ui.getString(R.string.sp_newm), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void freshInstallShowsDefaultsAndSmsContentNeedsSms() {
		MainUI ui = start();
		assertEquals(R.drawable.on, image(ui, R.id.o_call));
		assertEquals(R.drawable.off, image(ui, R.id.o_sms));
		assertEquals(R.drawable.unactbt, image(ui, R.id.o_content));
		assertEquals(ui.getResources().getColor(R.color.unac), contentLabelColour(ui));
		assertFalse(((CheckBox) ui.findViewById(R.id.silent_check)).isChecked());

		// Disabled because SMS announcing is off by default; the click writes nothing, as the
		// contains check proves.
		ui.findViewById(R.id.o_content).performClick();
		assertUnactDialogOkCloses(ui);
		assertFalse(prefs.contains("ihtisham"));
	}

	@Test
	public void storedValuesAreShownAndSmsContentFlips() {
		// Every boolean is set opposite to its default, so each row shows that the stored value
		// wins over SharedConstants.
		prefs.edit().putBoolean("zia", false).putBoolean("sana", true).putBoolean("ihtisham", true)
				.putBoolean("israr", true).commit();
		MainUI ui = start();
		assertEquals(R.drawable.off, image(ui, R.id.o_call));
		assertEquals(R.drawable.on, image(ui, R.id.o_sms));
		assertEquals(R.drawable.on, image(ui, R.id.o_content));
		assertEquals(ui.getResources().getColor(R.color.unabc), contentLabelColour(ui));
		assertTrue(((CheckBox) ui.findViewById(R.id.silent_check)).isChecked());

		ui.findViewById(R.id.o_content).performClick();
		assertFalse(prefs.getBoolean("ihtisham", true));
		assertEquals(R.drawable.off, image(ui, R.id.o_content));
	}

	@Test
	public void callToggleFlipsZiaAndItsIcon() {
		MainUI ui = start();
		ui.findViewById(R.id.o_call).performClick();
		assertFalse(prefs.getBoolean("zia", true));
		assertEquals(R.drawable.off, image(ui, R.id.o_call));
		ui.findViewById(R.id.o_call).performClick();
		assertTrue(prefs.getBoolean("zia", false));
		assertEquals(R.drawable.on, image(ui, R.id.o_call));
	}

	@Test
	public void smsToggleFlipsSanaAndSwitchesTheContentOption() {
		MainUI ui = start();
		ui.findViewById(R.id.o_sms).performClick();
		assertTrue(prefs.getBoolean("sana", false));
		assertEquals(R.drawable.on, image(ui, R.id.o_sms));
		assertEquals(R.drawable.off, image(ui, R.id.o_content));
		assertEquals(ui.getResources().getColor(R.color.unabc), contentLabelColour(ui));
		ui.findViewById(R.id.o_content).performClick();
		assertTrue(prefs.getBoolean("ihtisham", false));
		assertEquals(R.drawable.on, image(ui, R.id.o_content));

		// Turning SMS off greys the content option but keeps ihtisham true; the later click only
		// opens the notice.
		ui.findViewById(R.id.o_sms).performClick();
		assertFalse(prefs.getBoolean("sana", true));
		assertEquals(R.drawable.off, image(ui, R.id.o_sms));
		assertEquals(R.drawable.unactbt, image(ui, R.id.o_content));
		assertEquals(ui.getResources().getColor(R.color.unac), contentLabelColour(ui));
		ui.findViewById(R.id.o_content).performClick();
		assertUnactDialogOkCloses(ui);
		assertTrue(prefs.getBoolean("ihtisham", false));
	}

	@Test
	public void silentRowFlipsIsrarAndTheCheckbox() {
		MainUI ui = start();
		CheckBox box = (CheckBox) ui.findViewById(R.id.silent_check);
		ui.findViewById(R.id.silent_relative).performClick();
		assertTrue(prefs.getBoolean("israr", false));
		assertTrue(box.isChecked());
		ui.findViewById(R.id.silent_relative).performClick();
		assertFalse(prefs.getBoolean("israr", true));
		assertFalse(box.isChecked());
	}

	/** Opens a list from its row, checks its entries and checked position, and picks one. */
	private void pick(int row, String firstEntry, int entries, int checked, int position) {
		MainUI ui = start();
		ui.findViewById(row).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		assertEquals(entries, items.length);
		assertEquals(firstEntry, items[0].toString());
		// On a fresh install, the checked item is the default position from SharedConstants.
		assertEquals(checked, dialog.getListView().getCheckedItemPosition());
		// Choosing an item closes the list at once; there is no confirm button.
		shadowOf(dialog).clickOnItem(position);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void repeatListStoresThePositionAsSpeakTimes() {
		// Entry 0 reads 10, so stored positions are not repeat counts; PhoneStateBroadCastTest
		// shows that position 0 speaks ten repeats.
		pick(R.id.o_repeatCaller, "10", 7, SharedConstants.callerCount, 5);
		assertEquals(5, prefs.getInt("SpeakTimes", -1));
	}

	@Test
	public void delayListStoresThePositionAsSpeakDelay() {
		pick(R.id.o_delayCaller, "No delay", 5, SharedConstants.callerDelay, 4);
		assertEquals(4, prefs.getInt("SpeakDelay", -1));
	}

	@Test
	public void ttsRowOpensTextToSpeechSettingsInANewTask() {
		MainUI ui = start();
		ui.findViewById(R.id.b_setting).performClick();
		Intent next = shadowOf(ui).getNextStartedActivity();
		assertEquals("com.android.settings.TTS_SETTINGS", next.getAction());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	/** Presses back on a new MainUI and clicks the rate dialog's button with the given text. */
	private static MainUI backAndClick(String button) {
		MainUI ui = start();
		ui.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's content view holds one layout whose children include the buttons; they are
		// found by label text, so the strings passed in must match the button text exactly.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if (buttons.getChildAt(i) instanceof Button && button.equals(((Button) buttons.getChildAt(i)).getText().toString())) {
				buttons.getChildAt(i).performClick();
			}
		}
		// Every button both closes the dialog and finishes MainUI.
		assertFalse(dialog.isShowing());
		assertTrue(ui.isFinishing());
		return ui;
	}

	@Test
	public void backShowsTheRateDialogUntilRatedOrDeclined() {
		SharedPreferences rates = PreferenceManager.getDefaultSharedPreferences(context);
		backAndClick("Exit");
		// Exit stores nothing, so the dialog comes back next time.
		assertTrue(rates.getAll().isEmpty());

		backAndClick("Don't Promt Again");
		assertTrue(rates.getBoolean("rate_app", false));
		// Declining sets rate_app only; the clear below restores the first-run state for the Rate
		// case.
		assertFalse(rates.contains("rate"));

		rates.edit().clear().commit();
		MainUI ui = backAndClick("Rate");
		assertTrue(rates.getBoolean("rate", false));
		// Rate stores rate and opens the store page for this package.
		assertEquals("market://details?id=com.syrezo.callername.ringtone",
				shadowOf(ui).getNextStartedActivity().getDataString());

		// Clears the dialog left by the earlier round, so a null below proves no dialog was made
		// after rating.
		ShadowDialog.reset();
		MainUI rated = start();
		rated.onBackPressed();
		assertTrue(rated.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void adsLetTheScreenPauseAndKeepItsStateAcrossRecreation() {
		// Runs pause, resume and recreate in that order; the rebuilt activity must still show call
		// announcing on.
		MainUI ui = Robolectric.buildActivity(MainUI.class).setup().pause().resume().recreate().get();
		assertEquals(R.drawable.on, image(ui, R.id.o_call));
	}
}
