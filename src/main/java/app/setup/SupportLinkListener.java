/*
 * Click handler that opens the URL from getSupportLinks().getFacebook() of the setup controller's
 * AppConfig, in the controller's activity; the which argument is not used.
 */
package app.setup;

import app.autologin.ActionListener;

import com.cyletra.smartpk.main.MainActivity;

import com.calnoto.app.utils.CommonHelper;

public final class SupportLinkListener implements ActionListener
{
	public final MainActivity activity;

	public SupportLinkListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onAction(int which)
	{
		SetupController sc = activity.config;
		CommonHelper.openUrl(sc.activity, sc.config.getSupportLinks().getFacebook().getUrl());
	}
}
