/*
 * Fallback values used when a key is missing from MyPref. PhoneStateBroadCastTest shows that
 * callerCount 3 gives four announcements and that position 0 of the repeat list means ten repeats.
 */
package com.syrezo.callername.ringtone;

/**
 * Defaults for the "MyPref" keys, shared by MainUI and PhoneStateListenerChecker. callerCount and
 * callerDelay are list positions: 0..6 in MainUI.showRepeat and 0..4 in MainUI.showDelay.
 */
public class SharedConstants {
	public static final boolean callSet = true;
	public static final boolean smsSet = false;
	public static final boolean smsContentAn = false;
	public static final boolean silentAnounc = false;
	public static final int callerCount = 3;
	public static final int callerDelay = 2;
}
