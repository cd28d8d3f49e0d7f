/*
 * Callback for the version check that checkAppVersion starts: 2 retries the check, and any other
 * value finishes the activity and ends the process.
 */
package app.setup;

import app.autologin.ActionListener;

public final class UpdateCheckListener implements ActionListener
{
	public final SetupController controller;

	public UpdateCheckListener(SetupController sc)
	{
		controller = sc;
	}

	@Override
	public void onAction(int which)
	{
		if (which == 2) {
			controller.checkAppVersion();
			return;
		}
		// thoát app
		SetupController.instance.activity.finish();
		System.exit(0);
	}
}
