/*
 * Static helpers that gate location features on the fine-location permission. Both request methods
 * act at once when the permission is already held; otherwise they ask the system, using request
 * code 4 or 3. The activity must forward the system's result to onRequestPermissionsResult, which
 * routes on that code. Code 4 leads to trackAppGotActive, and code 3 runs the stored callback. A
 * denial under either code calls onDeniedLocationPermission.
 */
package app;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permission.util.PendingPermissionRequest;
import permission.util.PermissionUtils;

final class LocationPermissionHelper
{
	/**
	 * Both arrays hold the same single permission, so the two request paths check and ask for the
	 * same thing.
	 */
	private static final String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
	private static final String[] fineLocationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
	/**
	 * Static state shared by all activities; a second position-update request made before the
	 * first result arrives replaces the stored callback.
	 */
	private static PendingPermissionRequest pendingCallback;

	static void requestLocationPermission(final MainActivity activity)
	{
		// Check if we have location permission
		if(!PermissionUtils.hasSelfPermissions(activity, fineLocationPermissions))
		{
			// Location permission has not been granted yet. Ask for it
			ActivityCompat.requestPermissions(activity, fineLocationPermissions, 4);
		}
		else
		{
			activity.trackAppGotActive();
		}
	}

	static void onRequestPermissionsResult(final MainActivity activity, final int requestCode, final int[] grantResults)
	{
		switch(requestCode)
		{
			// Result of requestLocationPermission; success leads to the same call as having the
			// permission at once.
			case 4:
			{
				if(PermissionUtils.verifyPermissions(grantResults))
				{
					activity.trackAppGotActive();
				}
				else
				{
					PermissionUtils.shouldShowRequestPermissionRationale(activity, fineLocationPermissions);
					activity.onDeniedLocationPermission();
				}

				break;
			}

			// Result of requestPositionUpdates; the requested on/off state arrives through the
			// stored callback.
			case 3:
			{
				if(PermissionUtils.verifyPermissions(grantResults))
				{
					if(null != pendingCallback)
					{
						pendingCallback.grant();
					}
				}
				else
				{
					PermissionUtils.shouldShowRequestPermissionRationale(activity, locationPermissions);
					activity.onDeniedLocationPermission();
				}

				// Cleared after granted and denied results alike, so a later result with code 3
				// cannot run an old callback.
				pendingCallback = null;
				break;
			}
		}
	}

	static void requestPositionUpdates(final MainActivity activity, final boolean enabled)
	{
		if(PermissionUtils.hasSelfPermissions(activity, locationPermissions))
		{
			activity.setPositionUpdatesEnabled(enabled);
		}
		else
		{
			// Stored before the request is sent, so the callback is in place when the result comes
			// back.
			pendingCallback = new LocationPermissionCallback(activity, enabled);
			ActivityCompat.requestPermissions(activity, locationPermissions, 3);
		}
	}
}
