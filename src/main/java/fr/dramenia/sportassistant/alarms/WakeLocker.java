/*
 * Keeps the CPU running while an alarm is handled, through one static partial wake lock that is
 * swapped on each acquire and dropped on release.
 */
package fr.dramenia.sportassistant.alarms;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one partial wake lock while an alarm is handled.
 */
public class WakeLocker {

	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context ctx) {
		// Any lock still held is released first, so at most one stays held.
		release();
		PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TcAlarmManager");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		wakeLock = null;
	}
}
