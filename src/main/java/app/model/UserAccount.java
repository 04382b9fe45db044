/*
 * Holds the signed-in user's account and stores it as a single Gson JSON string in a private
 * SharedPreferences file. fromJson builds an account from a server response. saveToPreferences
 * stores it, and getCurrent reads it back through restoreFromPreferences, which falls back to
 * separate per-field keys when the JSON entry is absent. isSameUser and haveSameState compare two
 * accounts, and copyFrom overwrites an instance in place. Verification states are one
 * space-separated string, split into a transient token cache on first lookup.
 */
package app.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAccount implements IndexedModel, Serializable {

	public static UserAccount getCurrent(Context context) {
		return restoreFromPreferences(context);
	}

	/**
	 * The server's currentTime is in seconds and is scaled to milliseconds. Gson fills both the
	 * account and a Person from the same JSON text. The consents parsed by hand then replace
	 * whatever Gson put in that field. Throws JSONException when currentTime or customerConsents
	 * is missing.
	 */
	public static UserAccount fromJson(JSONObject json) throws JSONException {
		long serverTime = json.getLong("currentTime") * 1000L;
		JSONArray consentsJson = json.getJSONArray("customerConsents");
		Set<CustomerConsents> consents = new HashSet<>();
		for (int i = 0; i < consentsJson.length(); i++) {
			consents.add(CustomerConsents.fromJson(consentsJson.getJSONObject(i)));
		}
		Person person = new Gson().fromJson(json.toString(), Person.class);
		// UserAccount has no no-arg constructor, so Gson allocates it without running field
		// initializers. Fields missing from the JSON stay zero, false or null instead of declared
		// defaults such as isAccountActive = true.
		UserAccount userAccount = new Gson().fromJson(json.toString(), UserAccount.class);
		userAccount.person = person;
		userAccount.consents = consents;
		userAccount.serverTime = serverTime;
		// Local clock minus server time minus a fixed 3 seconds. For example, local 1,000,010,000
		// ms and currentTime 1,000,000 s give 10,000 - 3,000 = 7,000 ms.
		userAccount.localTimeDifference = new Date().getTime() - serverTime - TimeUnit.SECONDS.toMillis(3);
		return userAccount;
	}

	/**
	 * The whole account goes under current_user, and commit writes synchronously on the calling
	 * thread. Gson skips the transient token cache, so a restored account rebuilds it on demand.
	 */
	public static void saveToPreferences(Context context, UserAccount account) {
		if (context == null || account == null) {
			throw new IllegalArgumentException("Context and account must not be null");
		}
		SharedPreferences preferences = context.getSharedPreferences("spotcar_shared_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("current_user", new Gson().toJson(account));
		editor.commit();
	}

	/**
	 * Two nulls count as the same user and a single null does not. Otherwise only userIds are
	 * compared, so accounts differing in every other field still match.
	 */
	public static boolean isSameUser(UserAccount account1, UserAccount account2) {
		if (account1 == null && account2 == null) {
			return true;
		} else if (account1 == null || account2 == null) {
			return false;
		}
		return account1.userId == account2.userId;
	}

	/**
	 * Used by haveSameState for its reference-typed fields.
	 */
	private static boolean equalsNullSafe(@Nullable Object object1, @Nullable Object object2) {
		if (object1 == null && object2 == null) {
			return true;
		} else if (object1 == null || object2 == null) {
			return false;
		}
		return object1.equals(object2);
	}

	/**
	 * Removes the per-field keys and the current_user JSON entry, after which getCurrent finds no
	 * user_id and returns null.
	 */
	public static void clearPreferences(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("spotcar_shared_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("user_access_token");
		editor.remove("user_is_account_active");
		editor.remove("user_first_name");
		editor.remove("user_id");
		editor.remove("user_last_name");
		editor.remove("user_mail_address");
		editor.remove("user_tariff");
		editor.remove("user_reservation_id");
		editor.remove("user_server_time");
		editor.remove("user_bonus");
		editor.remove("current_user");
		editor.commit();
	}

	/**
	 * Checks if the account's state changed by comparing its properties.
	 * @param before: the account before any changes were performed
	 * @param after: the account after any changes were performed
	 * @return true if the account's state didn't change, false if it did
	 */
	public static boolean haveSameState(@Nullable UserAccount before, @Nullable UserAccount after) {
		// Two nulls mean unchanged state and a single null means a change.
		if (before == null && after == null) {
			return true;
		} else if (before == null || after == null) {
			return false;
		}
		// primitives first
		if (before.userId != after.userId) { return false; }
		if (before.reservationId != after.reservationId) { return false; }
		if (before.tariff != after.tariff) { return false; }
		if (before.isAccountActive != after.isAccountActive) { return false; }
		if (before.isBlocked != after.isBlocked) { return false; }
		if (before.isActive != after.isActive) { return false; }
		if (before.isDriverLicenceVerified != after.isDriverLicenceVerified) { return false; }
		if (before.isVerificationPending != after.isVerificationPending) { return false; }
		if (before.locationId != after.locationId) { return false; }
		if (before.vehicleCountActive != after.vehicleCountActive) { return false; }
		if (before.bonusMeters != after.bonusMeters) { return false; }
		// now objects
		if (!equalsNullSafe(before.accessToken, after.accessToken)) { return false; }
		if (!equalsNullSafe(before.verificationStates, after.verificationStates)) { return false; }
		if (!equalsNullSafe(before.referralCode, after.referralCode)) { return false; }
		// List.equals is order-sensitive, so the same billing addresses in another order count as
		// a change.
		if (!equalsNullSafe(before.addresses, after.addresses)) { return false; }
		// Only the fields above are compared. Changes to person, serverTime, localTimeDifference,
		// consents, blockReasonDescription or the payment authorization fields still yield true.
		return true;
	}

	/**
	 * Prefers the current_user JSON. If it exists but is malformed, the result is null without
	 * trying the per-field keys.
	 */
	private static UserAccount restoreFromPreferences(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("Context must not be null");
		}
		SharedPreferences preferences = context.getSharedPreferences("spotcar_shared_prefs", Context.MODE_PRIVATE);
		String currentUserJson = preferences.getString("current_user", null);
		if (currentUserJson != null) {
			try {
				return new Gson().fromJson(currentUserJson, UserAccount.class);
			} catch (JsonSyntaxException e) {
				return null;
			}
		} else {
			// A missing user_id reads as -1 and means no stored user.
			int userId = preferences.getInt("user_id", -1);
			if (userId == -1) {
				return null;
			} else {
				// The account is rebuilt with defaults for absent keys: empty names, null email
				// and token, tariff 0, active true, reservation 0, bonus 0.
				String firstName = preferences.getString("user_first_name", "");
				String lastName = preferences.getString("user_last_name", "");
				String email = preferences.getString("user_mail_address", null);
				String token = preferences.getString("user_access_token", null);
				long serverTime = preferences.getLong("user_server_time", 0);
				long timeDifference = preferences.getLong("user_local_time_difference", 0);
				int tariff = preferences.getInt("user_tariff", 0);
				boolean isAccountActive = preferences.getBoolean("user_is_account_active", true);
				long reservationId = preferences.getLong("user_reservation_id", 0);
				Person person = new Person(firstName, lastName, email);
				UserAccount account = new UserAccount(userId, person, tariff, isAccountActive);
				account.accessToken = token;
				account.reservationId = reservationId;
				account.serverTime = serverTime;
				account.localTimeDifference = timeDifference;
				account.bonusMeters = preferences.getFloat("user_bonus", 0.0f);
				return account;
			}
		}
	}

	/**
	 * Called only by the per-field restore path; fields it does not set keep their declared
	 * initial values.
	 */
	private UserAccount(int userId, Person person, int tariff, boolean isAccountActive) {
		this.userId = userId;
		this.person = person;
		this.isAccountActive = isAccountActive;
		this.tariff = tariff;
	}

	// instance fields

	private int userId;
	private Person person;
	private long reservationId = 0;
	private int tariff = 0;
	private boolean isAccountActive = true;
	private String accessToken = null;
	private long serverTime = 0;
	private long localTimeDifference = 0;
	private boolean isBlocked;
	private String blockReasonDescription = "";
	private boolean isActive;
	private boolean isDriverLicenceVerified;
	private boolean isVerificationPending;
	private String verificationStates;
	/**
	 * Transient, so Gson neither writes nor reads it. copyFrom resets it to null so it is rebuilt
	 * from the new string.
	 */
	private transient CharSequence[] verificationStateTokens;
	private int vehicleCountActive = 0;
	private float bonusMeters;
	private int locationId;
	private List<BillingAddress> addresses;
	private String referralCode;
	private Set<CustomerConsents> consents;
	private boolean paymentAuthorizationRequired;
	private String paymentAuthorizationUrl;

	@Override
	public final Integer getIndex() {
		// The userId serves as the model's index.
		return Integer.valueOf(userId);
	}

	public final void setReservationId(long reservationId) {
		this.reservationId = reservationId;
	}

	@Override
	public final void copyFrom(IndexedModel model) {
		// The unchecked cast throws ClassCastException for any other model type. Reference fields
		// such as person, addresses and consents end up shared with the source.
		UserAccount source = (UserAccount) model;
		userId = source.userId;
		person = source.person;
		reservationId = source.reservationId;
		tariff = source.tariff;
		isAccountActive = source.isAccountActive;
		// An empty or null incoming token keeps the current one instead of clearing it.
		if (!TextUtils.isEmpty(source.accessToken)) {
			accessToken = source.accessToken;
		}
		serverTime = source.serverTime;
		localTimeDifference = source.localTimeDifference;
		isBlocked = source.isBlocked;
		isActive = source.isActive;
		isDriverLicenceVerified = source.isDriverLicenceVerified;
		isVerificationPending = source.isVerificationPending;
		verificationStates = source.verificationStates;
		// Cleared so the next hasVerificationState splits the newly copied string rather than
		// using tokens of the old one.
		verificationStateTokens = null; // lazy init
		vehicleCountActive = source.vehicleCountActive;
		bonusMeters = source.bonusMeters;
		locationId = source.locationId;
		addresses = source.addresses;
		referralCode = source.referralCode;
		consents = source.consents;
		paymentAuthorizationRequired = source.paymentAuthorizationRequired;
		paymentAuthorizationUrl = source.paymentAuthorizationUrl;
		// The block reason is copied only when blocked. An unblocked source leaves the previous
		// description in place.
		if (isBlocked) {
			blockReasonDescription = source.blockReasonDescription;
		}
	}

	public final void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public final boolean hasVerificationState(CharSequence state) {
		// A null or empty string matches nothing. Otherwise it is split on single spaces once and
		// cached: for "A B" the tokens are "A" and "B", and "A" matches while "a" and "A B" do
		// not.
		CharSequence[] tokens = TextUtils.isEmpty(verificationStates) ? new String[0] : verificationStateTokens != null ? verificationStateTokens : (verificationStateTokens = verificationStates.split(" "));
		for (CharSequence token : tokens) {
			if (TextUtils.equals(state, token)) {
				return true;
			}
		}
		return false;
	}

	public final float getBonusMeters() {
		return bonusMeters;
	}

	public final Person getPerson() {
		return person;
	}

	public final int getUserId() {
		return userId;
	}

	public final long getLocalTimeDifference() {
		return localTimeDifference;
	}

	public final int getReservationIdInt() {
		// Narrowing cast: reservation ids beyond the int range wrap around.
		return (int) reservationId;
	}

	public final String getAccessToken() {
		return accessToken;
	}

	public final String getBlockReasonDescription() {
		return blockReasonDescription;
	}

	public final int getLocationId() {
		return locationId;
	}

	public final List<BillingAddress> getAddresses() {
		return addresses;
	}

	public final Set<CustomerConsents> getConsents() {
		return consents;
	}

	public final String getReferralCode() {
		return referralCode;
	}

	public final boolean isBlocked() {
		return isBlocked;
	}

	public final boolean isPaymentAuthorizationRequired() {
		return paymentAuthorizationRequired;
	}

	public final String getPaymentAuthorizationUrl() {
		return paymentAuthorizationUrl;
	}
}
