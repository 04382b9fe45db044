/*
 * Models a car reservation parsed from a server JSON object. Its dates arrive as seconds and are
 * turned into Date objects before Gson maps the remaining fields. After parsing or copying,
 * synchronizeTimes derives shifted copies of the start, end and open-call times from the session
 * account's local time difference, and the synced getters prefer those copies. The current
 * reservation is kept as Gson JSON under one shared-preferences key. areEqual and copyFrom cover
 * the same stored fields and leave the shifted times out.
 */
package app.model;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import app.CarSharingApplication;

import timber.log.Timber;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Reservation implements IndexedModel, Serializable, Cloneable {

    private long id;
    private double cost;
    private int drivenDistance;
    private long usageTimeSeconds;
    private Date openCallSuccessfulTime;
    private String licensePlate;
    private String currencySymbol;
    private String currencyCode;
    private Date startTime;
    private Date endTime;
    private HardwareAuth hardwareAuth;

    private String startAddress;
    private String endAddress;

    private int carId;

    private String openPin;
    private String fuelCardPin;
    private boolean isParkModeEnabled;

    // Parses a reservation from JSON
    public static Reservation fromJson(JSONObject json) throws JSONException {
        // A failure inside the try block, such as a non-numeric date or a Gson mapping error, is
        // logged and gives null. A missing reservationId, licencePlate, currencySymbol or
        // currencyCode after it throws JSONException to the caller instead. The removals below
        // also change the caller's JSONObject, which loses its three time keys.
        Reservation reservation;
        // Parse the JSON
        try {
            Date startTime = parseDate(json, "startTime"),
            openTime = parseDate(json, "openCallSuccessfulTime"),
            endTime = parseDate(json, "endTime");

            // The dates are given in seconds and parsed above, so remove them
            // before mapping the rest of the JSON with Gson.
            json.remove("startTime");
            json.remove("openCallSuccessfulTime");
            json.remove("endTime");

            reservation = (new Gson()).fromJson(json.toString(), Reservation.class);
            reservation.startTime = startTime;
            reservation.endTime = endTime;
            reservation.openCallSuccessfulTime = openTime;
        }
        catch (Exception e)
        {
            Timber.e(e);
            return null;
        }

        // These fields are set from their JSON keys, overriding whatever Gson mapped, and the
        // plate is read from "licencePlate". usageTime and isParkModeEnabled default to 0 and
        // false when absent.
        reservation.id = json.getInt("reservationId");
        reservation.licensePlate = json.getString("licencePlate");
        reservation.currencySymbol = json.getString("currencySymbol");
        reservation.currencyCode = json.getString("currencyCode");
        reservation.usageTimeSeconds = json.optLong("usageTime", 0);
        reservation.isParkModeEnabled = json.optBoolean("isParkModeEnabled", false);

        // Runs last so the shifted times are derived from the dates assigned above.
        synchronizeTimes(reservation);

        return reservation;
    }

    /**
     * Adds the account's local time difference to the millisecond timestamp. Example: a date at
     * 1,000,000 ms with a difference of 3,600,000 becomes 4,600,000 ms. With no account, a zero
     * difference or a null date, the same Date instance comes back unshifted.
     */
    private static Date applyAccountOffset(Date date, UserAccount account) {
        if (account == null)
            return date;

        long offset = account.getLocalTimeDifference();

        if (offset == 0 || date == null)
            return date;

        offset = date.getTime() + offset;
        return new Date(offset);
    }

    /**
     * The value is read as whole seconds and multiplied by 1000, so 1700 becomes 1,700,000 ms. A
     * missing key, or a value whose text is "null" as with JSONObject.NULL, gives null; a
     * non-numeric value makes getLong throw.
     */
    @Nullable
    private static Date parseDate(JSONObject json, String key) throws JSONException {
        if (!json.has(key))
            return null;
        if(json.get(key) == null)
            return null;
        if ("null".equals(json.get(key).toString()))
            return null;
        else
            return new Date(json.getLong(key) * 1000);
    }

    /**
     * Removes the stored reservation only when the key exists. commit writes synchronously.
     */
    public static void clearSavedReservation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("spotcar_shared_prefs", Context.MODE_PRIVATE);
        //noinspection ConstantConditions
        if (prefs.contains("current_reservation")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("current_reservation");
            editor.commit();
        }
    }

    /**
     * Writes the reservation as Gson JSON under the same key that clearSavedReservation removes,
     * replacing any earlier entry. Gson includes the private shifted-time fields in that JSON.
     */
    public static void saveCurrentReservation(Context context, Reservation reservation) {
        if (context == null | reservation == null) {
            throw new IllegalArgumentException("Context and account must not be null");
        }

        SharedPreferences.Editor editor = context.getSharedPreferences("spotcar_shared_prefs", Context.MODE_PRIVATE).edit();
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        } else {

            SharedPreferences prefs = context.getSharedPreferences("spotcar_shared_prefs", Context.MODE_PRIVATE);
            String json = prefs.getString("current_reservation", null);
            if (json != null) {
                Reservation savedReservation = new Gson().fromJson(json, Reservation.class);
                if (savedReservation != null)
                    synchronizeTimes(savedReservation);
            }

            editor.putString("current_reservation", new Gson().toJson(reservation));
            //noinspection ConstantConditions
            editor.commit();
        }
    }

    /**
     * Reads the account at call time, so the shifted times follow whichever account is current
     * when a reservation is parsed or copied. With no account they equal the raw times.
     */
    private static void synchronizeTimes(Reservation reservation) {
        UserAccount account = CarSharingApplication.getSessionStore().getAccount();
        reservation._synchronizedEndTime = applyAccountOffset(reservation.endTime, account);
        reservation._synchronizedStartTime = applyAccountOffset(reservation.startTime, account);
        reservation._synchronizedOpenCallSuccessfulTime = applyAccountOffset(reservation.openCallSuccessfulTime, account);
    }

    /**
     * Two nulls are equal and one null is not. cost is compared as a double, so values must match
     * exactly. The shifted times are not compared.
     */
    public static boolean areEqual(@Nullable Reservation left, @Nullable Reservation right) {
        if (left == null && right == null) return true;
        if (left == null || right == null) return false;

        if (left.cost != right.cost) return false;
        if (left.drivenDistance != right.drivenDistance) return false;
        if (left.carId != right.carId) return false;
        if (left.id != right.id) return false;
        if (left.usageTimeSeconds != right.usageTimeSeconds) return false;
        if (left.isParkModeEnabled != right.isParkModeEnabled) return false;
        if (!objectsEqual(left.licensePlate, right.licensePlate)) return false;
        if (!objectsEqual(left.startAddress, right.startAddress)) return false;
        if (!objectsEqual(left.endAddress, right.endAddress)) return false;
        if (!objectsEqual(left.fuelCardPin, right.fuelCardPin)) return false;
        if (!objectsEqual(left.openPin, right.openPin)) return false;
        if (!objectsEqual(left.currencyCode, right.currencyCode)) return false;
        if (!objectsEqual(left.currencySymbol, right.currencySymbol)) return false;
        if (!objectsEqual(left.startTime, right.startTime)) return false;
        if (!objectsEqual(left.endTime, right.endTime)) return false;
        if (!objectsEqual(left.openCallSuccessfulTime, right.openCallSuccessfulTime)) return false;
        if (!objectsEqual(left.hardwareAuth, right.hardwareAuth)) return false;

        return true;
    }

    /**
     * For non-null values this defers to the left object's equals.
     */
    private static boolean objectsEqual(@Nullable Object left, @Nullable Object right) {
        if (left == null && right == null) return true;
        if (left == null || right == null) return false;

        return left.equals(right);
    }

    /**
     * The long id is narrowed to int to serve as the indexed-model key.
     */
    @Override
    public final Integer getIndex() {
        return (int)id;
    }

    /**
     * Throws ClassCastException when other is not a Reservation. It copies every stored field by
     * reference, then recomputes the shifted times against the current account rather than copying
     * them.
     */
    @Override
    public final void copyFrom(IndexedModel other) {
        Reservation casted = (Reservation)other;

        id = casted.id;
        startTime = casted.startTime;
        openCallSuccessfulTime = casted.openCallSuccessfulTime;
        endTime = casted.endTime;
        carId = casted.carId;
        licensePlate = casted.licensePlate;
        fuelCardPin = casted.fuelCardPin;
        openPin = casted.openPin;
        cost = casted.cost;
        drivenDistance = casted.drivenDistance;
        usageTimeSeconds = casted.usageTimeSeconds;
        isParkModeEnabled = casted.isParkModeEnabled;
        currencySymbol = casted.currencySymbol;
        currencyCode = casted.currencyCode;
        hardwareAuth = casted.hardwareAuth;
        startAddress = casted.startAddress;
        endAddress = casted.endAddress;

        synchronizeTimes(this);
    }

    /**
     * The US locale forces a dot as decimal separator, which is then swapped for a comma. Example:
     * cost 12.5 with symbol "€" gives "12,50 €".
     */
    public final String getFormattedCost() {
        String text = String.format(Locale.US, "%.2f %s", cost, currencySymbol);
        return text.replace(".", ",");
    }

    public final double getCost() {
        return cost;
    }

    public final int getDrivenDistance() {
        return drivenDistance;
    }

    public final String getLicensePlate() {
        return licensePlate;
    }

    public final String getStartAddress() {
        return startAddress;
    }

    public final String getEndAddress() {
        return endAddress;
    }

    public final String getCurrencySymbol() {
        return currencySymbol;
    }

    public final String getCurrencyCode() { return currencyCode; }

    // Times shifted by the account's local time difference; preferred when set
    private Date _synchronizedStartTime;

    /**
     * The shifted fields stay null until synchronizeTimes runs on this instance, and also when the
     * raw time is null. Each synced getter then falls back to the raw time.
     */
    public final Date getSyncedStartTime() {
        if (_synchronizedStartTime != null)
            return _synchronizedStartTime;

        return this.startTime;
    }

    public final Date getStartTime() {
        return startTime;
    }

    public final Date getOpenCallSuccessfulTime() {
        return openCallSuccessfulTime;
    }

    private Date _synchronizedEndTime;

    public final Date getSyncedEndTime() {
        if (_synchronizedEndTime != null)
            return _synchronizedEndTime;

        return this.endTime;
    }

    public final Date getEndTime() {
        return endTime;
    }

    private Date _synchronizedOpenCallSuccessfulTime;

    /**
     * Uses the same fallback as getSyncedStartTime, for the time the open call succeeded.
     */
    public final Date getSyncedOpenCallSuccessfulTime() {
        if (_synchronizedOpenCallSuccessfulTime != null)
            return _synchronizedOpenCallSuccessfulTime;

        return this.openCallSuccessfulTime;
    }

    public final int getCarId() {
        return carId;
    }

    public final long getId() {
        return id;
    }

    public final String getFuelCardPin() {
        return fuelCardPin;
    }

    public final long getUsageTimeSeconds() {
        return usageTimeSeconds;
    }

    public final boolean isParkModeEnabled() {
        return isParkModeEnabled;
    }
}
