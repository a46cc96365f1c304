package cn.uc.gamesdk.bridge;

import android.util.Log;

/**
 * console object for javascript on older Android versions
 */
class Console {
	/**
	 * Log a message
	 * Calls when console.log used in JavaScript
	 *
	 * @param message the message
	 */
	public void log(final String message) {
		// A null message is logged as an empty string.
		Log.i("Web Console <2.1", message == null ? "" : message);
	}
}
