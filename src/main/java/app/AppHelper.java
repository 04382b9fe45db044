/*
 * Static helpers for the rest of the app: picking a battery icon, hashing a user id or credentials
 * with peppered, chained SHA-1 digests, and assigning dependencies into the application and launch
 * activity. Both hash methods take their pepper strings from getPepperStrings and turn each digest
 * into hex with toHexString, and that hex text feeds the next round. An instance also keeps a weak
 * reference to the current activity.
 */
package app;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import app.data.models.Vehicle;
import app.global.CountdownTimer;
import app.global.DeepLinkHandler;
import app.global.SessionManager;

import com.wamo.app.R;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppHelper
{
	/**
	 * Weak, so the helper does not keep a finished activity from being garbage collected;
	 * getActivity may then return null.
	 */
	private WeakReference<Activity> activityRef;

	public Integer selectedIndex;

	@DrawableRes
	public static int getPowerIcon(final Vehicle vehicle)
	{
		// Maps the level onto four steps. A level of 0.6 gives ceil(2.4)=3, which selects the
		// third icon. A level of 0 gives 0, which the clamp raises to 1. Anything above 1 is
		// capped at 4, so finite levels always index within the array.
		final Double ceil = Math.ceil(vehicle.getBatteryLevel() * 4.0f);
		final int max = (int)Math.min(Math.max(1.0, ceil), 4.0);
		final int[] powerLevels = {
				R.drawable.icon_detail_power_1_primary,
				R.drawable.icon_detail_power_2_primary,
				R.drawable.icon_detail_power_3_primary,
				R.drawable.icon_detail_power_4_primary
		};

		return powerLevels[max - 1];
	}

	/**
	 * Lowercases the id, then runs three SHA-1 rounds: pepper 0 plus the id, then pepper 1 plus
	 * the first hex digest, and finally pepper 2 plus the id plus the second hex digest. The
	 * result is 40 lowercase hex characters. A null id is rejected, and NoSuchAlgorithmException
	 * is passed on to the caller.
	 */
	public static String hashUserId(final Context context, final String userId) throws NoSuchAlgorithmException
	{
		if(null == userId)
		{
			throw new IllegalArgumentException("userId must not be null");
		}

		final String lcUserId = userId.toLowerCase();
		// "SHA" is the JCA name for SHA-1. digest(byte[]) resets the instance after each call, so
		// one object serves every round.
		final MessageDigest digest = MessageDigest.getInstance("SHA");
		final String[] pepper = getPepperStrings(context);

		final String step1UserId = pepper[0] + lcUserId;
		final String ehashedUserId1 = toHexString(digest.digest(step1UserId.getBytes()));
		final String step2UserId = pepper[1] + ehashedUserId1;
		final String ehashedUserId2 = toHexString(digest.digest(step2UserId.getBytes()));
		final String step3UserId = pepper[2] + lcUserId;
		return toHexString(digest.digest((step3UserId + ehashedUserId2).getBytes()));
	}

	/**
	 * Hashes the password through three chained peppered rounds using peppers 0 to 2, then digests
	 * pepper 3 plus the lowercased username plus that result. Only the username is case-folded;
	 * the password is hashed as given.
	 */
	public static String hashCredentials(final Context context, final String username, final String password) throws NoSuchAlgorithmException
	{
		if(null == username)
		{
			throw new IllegalArgumentException("username must not be null");
		}

		if(null == password)
		{
			throw new IllegalArgumentException("password must not be null");
		}

		final String lcUserName = username.toLowerCase();
		final MessageDigest digest = MessageDigest.getInstance("SHA");
		final String[] pepper = getPepperStrings(context);

		final String step1Pwd = pepper[0] + password;
		final String ehashedPwd1 = toHexString(digest.digest(step1Pwd.getBytes()));
		final String step2Pwd = pepper[1] + ehashedPwd1;
		final String ehashedPwd2 = toHexString(digest.digest(step2Pwd.getBytes()));
		final String step3Pwd = pepper[2] + ehashedPwd2;
		final String ehashedPwd3 = toHexString(digest.digest(step3Pwd.getBytes()));

		final String step1USer = pepper[3] + lcUserName;
		return toHexString(digest.digest(step1USer.concat(ehashedPwd3).getBytes()));
	}

	/**
	 * Writes two hex digits per byte, the high nibble on even i and the low nibble on odd i.
	 * Masking before the shift removes sign extension, so byte 0xA7, which is negative in Java,
	 * yields "a7".
	 */
	private static String toHexString(final byte[] bytes)
	{
		final StringBuilder hexBuffer = new StringBuilder(bytes.length * 2);

		for(int i = 0; i < 2 * bytes.length; i++)
		{
			int sel = i % 2 == 0 ? (bytes[i / 2] & 0xF0) >> 4 : bytes[i / 2] & 0xF;
			final String hexDigits = "0123456789abcdef";
			hexBuffer.append(hexDigits.charAt(sel));
		}

		return hexBuffer.toString();
	}

	/**
	 * setBus and the inject methods below each assign one dependency into a field of the given
	 * event, application or activity, replacing any earlier value.
	 */
	public static void setBus(final AppEvent event, final EventBus bus)
	{
		event.bus = bus;
	}

	public static void injectContext(final CarSharingApplication app, final Context context)
	{
		app.appContext = context;
	}

	public static void injectAppHelper(final CarSharingApplication app, final AppHelper appHelper)
	{
		app.appHelper = appHelper;
	}

	public static void injectCountdownTimer(final CarSharingApplication app, final CountdownTimer countdownTimer)
	{
		app.countdownTimer = countdownTimer;
	}

	public static void injectSessionManager(final CarSharingApplication app, final SessionManager sessionManager)
	{
		app.sessionStore = sessionManager;
	}

	public static void injectDeeplinkManager(final LaunchActivity activity, final DeepLinkHandler deeplinkManager)
	{
		activity.deeplinkManager = deeplinkManager;
	}

	public static boolean isNullOrEmpty(final String s)
	{
		return null == s || s.isEmpty();
	}

	/**
	 * Reads four peppers in index order from string resources. Both hash methods rely on this
	 * order, and only hashCredentials uses the fourth.
	 */
	private static String[] getPepperStrings(final Context context)
	{
		return new String[]{
				context.getResources().getString(R.string.url_encoding_sha1_pepper_0),
				context.getResources().getString(R.string.url_encoding_sha1_pepper_1),
				context.getResources().getString(R.string.url_encoding_sha1_pepper_2),
				context.getResources().getString(R.string.url_encoding_sha1_pepper_3)
		};
	}

	/**
	 * Returns null before setActivity has run or after the referenced activity has been collected.
	 */
	@Nullable
	public Activity getActivity()
	{
		return null != activityRef
				? activityRef.get()
				: null;
	}

	void setActivity(final Activity activity)
	{
		activityRef = new WeakReference<>(activity);
	}
}
