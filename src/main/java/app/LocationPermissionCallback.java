/*
 * Permission callback that remembers a requested on/off state for position updates and applies it
 * to the activity once permission is granted.
 */
package app;

import java.lang.ref.WeakReference;

import permission.util.PendingPermissionRequest;

final class LocationPermissionCallback
		implements PendingPermissionRequest
{
	private final WeakReference<MainActivity> activityRef;
	private final boolean positionUpdatesEnabled;

	LocationPermissionCallback(final MainActivity activity, final boolean enabled)
	{
		// The activity is held weakly, so a pending request does not keep it alive.
		activityRef = new WeakReference<>(activity);
		this.positionUpdatesEnabled = enabled;
	}

	@Override
	public final void grant()
	{
		final MainActivity activity = activityRef.get();

		// The activity may be gone by the time the result arrives; then grant does nothing.
		if(null == activity)
		{
			return;
		}

		activity.setPositionUpdatesEnabled(positionUpdatesEnabled);
	}
}
