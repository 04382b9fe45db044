/*
 * Polls for the signed-in user's details. Each run requests them if an account exists, then
 * reposts itself on the activity's handler 7 seconds later, so a single post keeps it repeating.
 */
package app;

import app.communication.requests.UserDetailRequest;
import app.model.UserAccount;

final class UserRefreshTask implements Runnable
{
	private MainActivity activity;

	UserRefreshTask(final MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		final UserAccount activeUser = activity.globalSettings.getAccount();

		if(null != activeUser)
		{
			new UserDetailRequest().fetchUserDetail(activeUser);
		}

		// Reposted even when there is no account, so polling carries on while no one is signed in.
		activity.refreshUserHandler.postDelayed(this, 7000L);
	}
}
