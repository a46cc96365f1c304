package cn.uc.gamesdk.core.notice;

import android.os.Bundle;

/**
 * The controller of one SDK activity: handles the events its Commands.ActivityCallback carries.
 */
public interface ActivityController {
	/**
	 * Implementations may write results back into params, such as the "handled" flag for key
	 * events.
	 */
	void handle(Bundle params);
}
