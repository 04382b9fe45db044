/*
 * Holds one car record as a Realm object and exposes it through the Vehicle interface. Raw server
 * codes stay in nullable boxed fields, and the interface methods turn them into derived views such
 * as ReservationState, availability, battery fraction, tags, address and addons. Addons are kept
 * twice: as a JSON string and as an array that getAddons parses lazily from the string and
 * serializeFleetAddons writes back. fillMissingFrom merges a second copy by filling only null
 * fields. sameAs compares field by field, while equals and hashCode compare carId alone.
 */
package app.api.fleetbird;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.AppHelper;
import app.api.entities.FleetAddon;
import app.data.models.Address;
import app.data.models.Tag;
import app.data.models.Vehicle;
import app.data.models.Vehicle.ReservationState;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import io.realm.RealmObject;
import io.realm.RealmModel;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FleetbirdCar extends RealmObject implements Vehicle, RealmModel, Serializable {

    /**
     * Placeholder car whose carId is -1, the value isEmpty tests for; all other fields keep their
     * defaults, so boxed fields are null and lat/lon are 0.
     */
    public static final FleetbirdCar EMPTY;
    static {
        EMPTY = new FleetbirdCar();
        EMPTY.setCarId(-1);
    }

    /**
     * Realm primary key; equals and hashCode rely on it alone.
     */
    @io.realm.annotations.PrimaryKey public int carId;

    /**
     * Persisted JSON form of the addon list; getAddons parses it and serializeFleetAddons produces
     * it.
     */
    public String fleetAddonJSON;
    /**
     * Parsed addon array, null until getAddons parses fleetAddonJSON or fillMissingFrom copies
     * another car's array.
     */
    protected FleetAddon[] fleetAddons;

    public double lat;

    public double lon;

    /**
     * Numeric reservation code as mapped by setReservationState and getReservationState: 0 free, 1
     * not reservable, 2 reserved, 3 opened; null reads as not reservable.
     */
    public Integer reservationState;

    /**
     * isAvailable needs exactly 0 here; resetState writes -1.
     */
    public Integer vehicleStateId;

    public Integer locationId;

    public Integer locationEnabled;

    public String title;

    public Boolean isClean;

    public Boolean isDamaged;

    public Boolean greetSupported;

    public String licencePlate;

    public Integer fuelLevel;

    public String hardwareId;

    public Integer vehicleTypeId;

    public String pricingTime;

    public String pricingParking;

    public Boolean isActivatedByHardware;

    public String address;

    public String zipCode;

    public String city;

    public String refuelPin;

    /**
     * Primitive, so fillMissingFrom never copies it, yet sameAs compares it.
     */
    public long remoteUpdateTimestamp;

    public String damageDescription;

    /**
     * Neither compared by sameAs nor copied by fillMissingFrom; only set through
     * setDistanceMeters.
     */
    private Double distanceMeters;

    /**
     * When the instance is a RealmObjectProxy its object context is injected here; plain instances
     * skip this.
     */
    public FleetbirdCar() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Null-safe equality: two nulls are equal, one null is not, otherwise equals decides.
     * Primitive arguments from sameAs are boxed, so Double.equals applies to lat and lon: NaN
     * equals NaN, while 0.0 and -0.0 differ.
     */
    private static boolean areEqual(Object obj1, Object obj2) {
        if(obj1 == null && obj2 == null) {
            return true;
        } else if (obj1 == null) {
            return false;

        } else if(obj2 == null) {
            return false;

        } else {
            return obj1.equals(obj2);
        }
    }

    public Integer getVehicleStateId() {
        return vehicleStateId;
    }

    public Integer getLocationId() {
        return locationId;
    }

    public Integer getLocationEnabled() {
        return locationEnabled;
    }

    public String getTitle() {
        return title;
    }

    public Boolean getIsClean() {
        return isClean;
    }

    public Boolean getIsDamaged() {
        return isDamaged;
    }

    public Boolean getGreetSupported() {
        return greetSupported;
    }

    public String getLicencePlate() {
        return licencePlate;
    }

    public Integer getFuelLevel() {
        return fuelLevel;
    }

    public String getHardwareId() {
        return hardwareId;
    }

    public Integer getVehicleTypeId() {
        return vehicleTypeId;
    }

    public String getPricingTime() {
        return pricingTime;
    }

    public String getPricingParking() {
        return pricingParking;
    }

    public Boolean getIsActivatedByHardware() {
        return isActivatedByHardware;
    }

    public String getAddress() {
        return address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public String getRefuelPin() {
        return refuelPin;
    }

    public String getDamageDescription() {
        return damageDescription;
    }

    public long getRemoteUpdateTimestamp() {
        return remoteUpdateTimestamp;
    }

    public String getFleetAddonJSON() {
        return fleetAddonJSON;
    }

    /**
     * Widens the int carId to long; EMPTY gives -1.
     */
    @Override
    public final long getId() {
        return getCarId();
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public void setRemoteUpdateTimestamp(long remoteUpdateTimestamp) {
        this.remoteUpdateTimestamp = remoteUpdateTimestamp;
    }

    /**
     * Maps the enum onto the numeric code: FREE 0, NOT_RESERVABLE 1, RESERVED 2, OPENED 3. Any
     * other constant returns without changing the field, and a null argument makes the switch
     * throw NullPointerException.
     */
    @Override
    public final void setReservationState(ReservationState reservationState) {
        Integer reservationStateId;
        switch (reservationState) {

            default:
                return;
            case NOT_RESERVABLE:
                setReservationState(1);
                return;

            case OPENED:
                reservationStateId = 3;
                break;
            case FREE:
                reservationStateId = 0;
                break;
            case RESERVED:
                reservationStateId = 2;
                break;
        }
        setReservationState(reservationStateId);
    }

    /**
     * Copies a field from another FleetbirdCar only where this car's value is null, so existing
     * values win: a null title with the other's "A" becomes "A", but a set title stays. A null or
     * non-FleetbirdCar argument is ignored. carId, lat, lon, remoteUpdateTimestamp and
     * distanceMeters are never copied.
     */
    public final void fillMissingFrom(@NonNull Vehicle another) {
        if (another != null && another instanceof FleetbirdCar) {
            final FleetbirdCar car = (FleetbirdCar) another;
            if (getVehicleStateId() == null) {
                setVehicleStateId(car.getVehicleStateId());
            }

            if (getLocationId() == null) {
                setLocationId(car.getLocationId());
            }

            if (getLocationEnabled() == null) {
                setLocationEnabled(car.getLocationEnabled());
            }

            if (getTitle() == null) {
                setTitle(car.getTitle());
            }

            if (getIsClean() == null) {
                setIsClean(car.getIsClean());
            }

            if (getIsDamaged() == null) {
                setIsDamaged(car.getIsDamaged());
            }

            if (getGreetSupported() == null) {
                setGreetSupported(car.getGreetSupported());
            }

            if (getLicencePlate() == null) {
                setLicencePlate(car.getLicencePlate());
            }

            if (getFuelLevel() == null) {
                setFuelLevel(car.getFuelLevel());
            }

            if (getHardwareId() == null) {
                setHardwareId(car.getHardwareId());
            }

            if (getVehicleTypeId() == null) {
                setVehicleTypeId(car.getVehicleTypeId());
            }

            if (getPricingTime() == null) {
                setPricingTime(car.getPricingTime());
            }

            if (getPricingParking() == null) {
                setPricingParking(car.getPricingParking());
            }

            if (getIsActivatedByHardware() == null) {
                setIsActivatedByHardware(car.getIsActivatedByHardware());
            }

            if (getAddress() == null) {
                setAddress(car.getAddress());
            }

            if (getZipCode() == null) {
                setZipCode(car.getZipCode());
            }

            if (getCity() == null) {
                setCity(car.getCity());
            }

            // Uses the raw code and the Integer overload, so a null code on the other car stays
            // null rather than being mapped through the enum.
            if (getReservationStateCode() == null) {
                setReservationState(car.getReservationStateCode());
            }

            if (getRefuelPin() == null) {
                setRefuelPin(car.getRefuelPin());
            }

            if (getDamageDescription() == null) {
                setDamageDescription(car.getDamageDescription());
            }

            // The array reference is shared, not copied, so both cars then hold the same array
            // object.
            if (fleetAddons == null) {
                fleetAddons = car.fleetAddons;
            }

            if (getFleetAddonJSON() == null) {
                setFleetAddonJSON(car.getFleetAddonJSON());
            }
        }

    }

    public void setIsClean(Boolean isClean) {
        this.isClean = isClean;
    }

    public final void setDistanceMeters(@Nullable Double distanceMeters) {
        this.distanceMeters = distanceMeters;
    }

    public void setReservationState(Integer reservationState) {
        this.reservationState = reservationState;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Unboxes vehicleTypeId, returning -1 when it is null.
     */
    @Override
    public final int getTypeId() {
        if (getVehicleTypeId() == null) {
            return -1;
        }

        return getVehicleTypeId();
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setIsDamaged(Boolean isDamaged) {
        this.isDamaged = isDamaged;
    }

    public void setVehicleStateId(Integer vehicleStateId) {
        this.vehicleStateId = vehicleStateId;
    }

    public void setLicencePlate(String licencePlate) {
        this.licencePlate = licencePlate;
    }

    /**
     * True only for another FleetbirdCar whose fields match one by one, including lat, lon and
     * remoteUpdateTimestamp; distanceMeters is not compared. Returns false at the first
     * difference.
     */
    @Override
    public final boolean sameAs(Vehicle another) {
        if (!(another instanceof FleetbirdCar)) {
            return false;
        }

        final FleetbirdCar fBirdCar = (FleetbirdCar) another;

        if(!areEqual(getCarId(), fBirdCar.getCarId())) {
            return false;
        }

        if(!areEqual(getLat(), fBirdCar.getLat())) {
            return false;
        }

        if(!areEqual(getLon(), fBirdCar.getLon())) {
            return false;
        }

        if(!areEqual(getReservationStateCode(), fBirdCar.getReservationStateCode())) {
            return false;
        }

        if(!areEqual(getVehicleStateId(), fBirdCar.getVehicleStateId())) {
            return false;
        }

        if(!areEqual(getLocationId(), fBirdCar.getLocationId())) {
            return false;
        }

        if(!areEqual(getLocationEnabled(), fBirdCar.getLocationEnabled())) {
            return false;
        }

        if(!areEqual(getTitle(), fBirdCar.getTitle())) {
            return false;
        }

        if(!areEqual(getIsClean(), fBirdCar.getIsClean())) {
            return false;
        }

        if(!areEqual(getIsDamaged(), fBirdCar.getIsDamaged())) {
            return false;
        }

        if(!areEqual(getGreetSupported(), fBirdCar.getGreetSupported())) {
            return false;
        }

        if(!areEqual(getLicencePlate(), fBirdCar.getLicencePlate())) {
            return false;
        }

        if(!areEqual(getFuelLevel(), fBirdCar.getFuelLevel())) {
            return false;
        }

        if(!areEqual(getHardwareId(), fBirdCar.getHardwareId())) {
            return false;
        }

        if(!areEqual(getVehicleTypeId(), fBirdCar.getVehicleTypeId())) {
            return false;
        }

        if(!areEqual(getPricingTime(), fBirdCar.getPricingTime())) {
            return false;
        }

        if(!areEqual(getPricingParking(), fBirdCar.getPricingParking())) {
            return false;
        }

        if(!areEqual(getIsActivatedByHardware(), fBirdCar.getIsActivatedByHardware())) {
            return false;
        }

        if(!areEqual(getRefuelPin(), fBirdCar.getRefuelPin())) {
            return false;
        }

        if(!areEqual(getDamageDescription(), fBirdCar.getDamageDescription())) {
            return false;
        }

        if(!areEqual(getRemoteUpdateTimestamp(), fBirdCar.getRemoteUpdateTimestamp())) {
            return false;
        }

        if(!areEqual(getAddress(), fBirdCar.getAddress())) {
            return false;
        }

        if(!areEqual(getZipCode(), fBirdCar.getZipCode())) {
            return false;
        }

        if(!areEqual(getCity(), fBirdCar.getCity())) {
            return false;
        }

        // Arrays compare by identity here, so two separately parsed arrays differ and the JSON
        // strings then decide. Example: two cars parsed from the same JSON hold different arrays
        // but equal strings, so this check passes.
        if(!areEqual(this.fleetAddons, fBirdCar.fleetAddons)) {
            if (!areEqual(this.getFleetAddonJSON(), fBirdCar.getFleetAddonJSON())) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final LatLng getLocation() {
        return new LatLng(getLat(), getLon());
    }

    public void setGreetSupported(Boolean greetSupported) {
        this.greetSupported = greetSupported;
    }

    public void setLocationId(Integer locationId) {
        this.locationId = locationId;
    }

    public void setHardwareId(String hardwareId) {

        this.hardwareId = hardwareId;
    }

    @Override
    public final String getName() {
        return getTitle();
    }

    public void setIsActivatedByHardware(Boolean isActivatedByHardware) {
        this.isActivatedByHardware = isActivatedByHardware;
    }

    public void setLocationEnabled(Integer locationEnabled) {
        this.locationEnabled = locationEnabled;
    }

    public void setPricingTime(String pricingTime) {
        this.pricingTime = pricingTime;
    }

    @Override
    public final String getLicensePlate() {
        return getLicencePlate();
    }

    public void setFuelLevel(Integer fuelLevel) {
        this.fuelLevel = fuelLevel;
    }

    public void setPricingParking(String pricingParking) {
        this.pricingParking = pricingParking;
    }

    /**
     * Identity is carId alone, so two snapshots of one car with different positions are equal here
     * though sameAs says they differ; hashCode agrees with this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FleetbirdCar)) return false;

        final FleetbirdCar cachedCar = (FleetbirdCar) o;


        return getCarId() == cachedCar.getCarId();
    }

    /**
     * Converts a percentage to a fraction: fuelLevel 75 gives 0.75; null logs a warning and gives
     * 0.
     */
    @Override
    public final float getBatteryLevel() {
        if (getFuelLevel() == null) {
            timber.log.Timber.w("Unable to return fuel; fuelLevel is null!");
            return 0f;
        }
        return ((float) getFuelLevel()) / 100f;
    }

    public void setVehicleTypeId(Integer vehicleTypeId) {
        this.vehicleTypeId = vehicleTypeId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public final String getFuelLevelText() {
        return String.format(Locale.getDefault(), "%d%%", getFuelLevel());
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Needs a non-null code other than 1 and vehicleStateId exactly 0: code 2 with state 0 is
     * true, code 0 with state null is false.
     */
    @Override
    public final boolean isAvailable() {
        return getReservationStateCode() != null && getReservationStateCode() != 1
                && Integer.valueOf(0).equals(getVehicleStateId());
    }

    @Override
    public int hashCode() {
        return getCarId();
    }

    public void setRefuelPin(String refuelPin) {
        this.refuelPin = refuelPin;
    }

    /**
     * Builds on isAvailable, so a reserved car must also pass that test: code 3 or 2 with state 0
     * gives true, code 0 gives false. The null check inside isAvailable runs first, so the
     * unboxing here never meets null.
     */
    @Override
    public final boolean isReserved() {
        return isAvailable() && (getReservationStateCode() == 3 || getReservationStateCode() == 2);
    }

    public void setDamageDescription(String damageDescription) {
        this.damageDescription = damageDescription;
    }

    /**
     * True for EMPTY or any car whose carId is -1.
     */
    @Override
    public final boolean isEmpty() {
        return getCarId() == -1;
    }

    /**
     * A null code is read as 1; codes other than 0, 2 and 3 fall into default, so 1 and an unknown
     * code such as 5 both give NOT_RESERVABLE.
     */
    @Override
    public final ReservationState getReservationState() {
        final int reservationStateId = getReservationStateCode() != null ? getReservationStateCode() : 1;

        switch (reservationStateId) {
            case 0:
                return ReservationState.FREE;

            case 2:
                return ReservationState.RESERVED;

            case 3:
                return ReservationState.OPENED;

            default:
                return ReservationState.NOT_RESERVABLE;
        }
    }

    public void setFleetAddonJSON(String fleetAddonJSON) {
        this.fleetAddonJSON = fleetAddonJSON;
    }

    /**
     * Leaves the car not reservable with vehicle state -1, so isAvailable and isReserved then
     * return false.
     */
    final void resetState() {
        setReservationState(1);
        setVehicleStateId(-1);
    }

    @Override
    @Nullable
    public final Double getDistanceMeters() {
        return distanceMeters;
    }

    /**
     * Splits the damage description into one Tag per line: "scratch\ndent" gives two tags. Empty
     * lines in the middle give empty tags, while trailing ones are dropped by split. Each call
     * builds a new list, left empty when isNullOrEmpty rejects the description.
     */
    @Override
    public final List<Tag> getTags() {
        final String damageDescription = getDamageDescription();
        final List<Tag> tagList = new ArrayList<>();

        if (!AppHelper.isNullOrEmpty(damageDescription)) {
            final String[] tags = damageDescription.split("\n");
            for (String tag : tags) {
                tagList.add(new Tag(tag));
            }
        }

        return tagList;
    }

    /**
     * A new Address is built on each call from the current address, zip code and city.
     */
    @Override
    public final Address getSource() {
        return new Address(getAddress(), getZipCode(), getCity());
    }

    /**
     * Parses fleetAddonJSON only while the array is null, then caches the result; with neither
     * array nor JSON a new empty array is returned. The cached array itself is handed out, so
     * changes to it change this car; malformed JSON makes Gson throw.
     */
    @Override
    public final FleetAddon[] getAddons() {
        if (this.fleetAddons == null && getFleetAddonJSON() != null) {
            this.fleetAddons = new Gson().fromJson(getFleetAddonJSON(), FleetAddon[].class);
        }

        return (this.fleetAddons != null) ? this.fleetAddons : new FleetAddon[0];
    }

    /**
     * locationId widened to long, -1 when null.
     */
    @Override
    public final long getFleetId() {
        return getLocationId() != null ? getLocationId() : -1;
    }

    @Override
    public final String getFuelCardPin() {
        return getRefuelPin();
    }

    /**
     * A null flag counts as false.
     */
    @Override
    public final boolean isGreetSupported() {
        return Boolean.TRUE.equals(getGreetSupported());
    }

    @Override
    public final String getTimePrice() {
        return getPricingTime();
    }

    @Override
    public final String getParkingPrice() {
        return getPricingParking();
    }

    /**
     * Writes the JSON only for a non-empty array; a null or empty array leaves fleetAddonJSON as
     * it was.
     */
    final void serializeFleetAddons() {

        if (this.fleetAddons != null
                && this.fleetAddons.length > 0) {
            setFleetAddonJSON(new Gson().toJson(this.fleetAddons));
        }
    }

    public int getCarId() {
        return carId;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    /**
     * Raw code, possibly null, as opposed to the mapped getReservationState.
     */
    public Integer getReservationStateCode() {
        return reservationState;
    }
}
