/*
 * Holds the image set and descriptive fields of one vehicle type as a Realm object and serves them
 * through the VehicleType interface. getImageUrl picks a stored URL by ImageType, and
 * getImageUrlForLevel picks one of four energy marker URLs by rounding a power fraction up to a
 * quarter. Plain setters and getters fill and read the fields; the pin URLs are reachable only
 * through their own getters. getId returns a constant rather than the stored vehicleTypeId.
 */
package app.api.fleetbird;

import app.data.models.VehicleType;
import app.data.models.VehicleType.ImageType;

import io.realm.RealmObject;
import io.realm.RealmModel;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class FleetbirdVehicleType extends RealmObject
        implements VehicleType, RealmModel, Serializable {

    /**
     * Same value as getTitle, possibly null.
     */
    @Override
    public final String getName() {
        return getTitle();
    }

    /**
     * Rounds up to the next quarter and clamps to 1..4: 0.3 gives ceil(1.2) = 2, the 50 marker;
     * 0.25 gives exactly 1, the 25 marker; 0 or a negative level clamps to 1; a level above 1
     * clamps to 4. The URL returned may be null if that marker was never set.
     */
    @Override
    public final String getImageUrlForLevel(float powerLevel){
        // Maps the power level (0..1) onto one of the four energy level markers
        final int level = (int) Math.max(1, Math.min(4, Math.ceil(powerLevel * 4)));

        final String url;
        switch (level) {
            case 1:
                url = getMarkerEnergyLevelIndicator25URL();
                break;
            case 2:
                url = getMarkerEnergyLevelIndicator50URL();
                break;
            case 3:
                url = getMarkerEnergyLevelIndicator75URL();
                break;
            case 4:
                url = getMarkerEnergyLevelIndicator100URL();
                break;
            // The clamp keeps every finite or infinite input within 1..4, so only NaN lands here:
            // NaN passes through ceil, min and max unchanged and casts to 0.
            default:
                throw new IllegalArgumentException(
                        String.format("Power level: %f out of bounds!", powerLevel));
        }
        return url;
    }

    /**
     * Returns the stored URL for the given type, possibly null. A null type makes the switch throw
     * NullPointerException, and any ImageType constant not listed below throws
     * IllegalArgumentException.
     */
    @Override
    public final String getImageUrl(ImageType type) {
        final String url;
        switch (type) {
            case ICON:
                url = getIconImageURL();
                break;
            case DETAIL:
                url = getDetailViewImageURL();
                break;
            case NEAR_BY:
                url = getNearByListImageURL();
                break;

            case BRANDING:
                url = getBrandingImageURL();
                break;
            case MARKER_BACKGROUND_DEFAULT:
                url = getMarkerBackgroundImageDefaultURL();
                break;
            case MARKER_BACKGROUND_ACTIVE:
                url = getMarkerBackgroundImageActiveURL();
                break;
            case MARKER_BACKGROUND_CLUSTER:
                url = getMarkerBackgroundImageClusterURL();
                break;
            default:
                throw new IllegalArgumentException(
                        String.format("Type: %s not recognized!", type));
        }

        return url;
    }

    /**
     * Realm primary key of the type; getId does not return it.
     */
    @io.realm.annotations.PrimaryKey protected int vehicleTypeId;

    protected String title;
    protected String color;
    protected String model;
    /**
     * Boxed, so an unset value stays null rather than 0.
     */
    protected Integer isDefault;
    protected String driverLicenceClass;
    /**
     * Pin image URLs; neither getImageUrl nor getImageUrlForLevel reads them.
     */
    protected String pinNormalImageURL;
    protected String pinActiveImageURL;
    protected String nearByListImageURL;
    protected String detailViewImageURL;
    protected String brandingImageURL;
    protected String iconImageURL;
    /**
     * Marker background URLs served for the default, active and cluster ImageType cases.
     */
    protected String markerBackgroundImageDefaultURL;
    protected String markerBackgroundImageActiveURL;
    protected String markerBackgroundImageClusterURL;
    /**
     * Energy marker URLs, one per quarter of the power level, chosen by getImageUrlForLevel.
     */
    protected String markerEnergyLevelIndicator25URL;
    protected String markerEnergyLevelIndicator50URL;
    protected String markerEnergyLevelIndicator75URL;
    protected String markerEnergyLevelIndicator100URL;

    /**
     * Injects the Realm object context when the instance is a RealmObjectProxy; plain instances
     * skip it.
     */
    public FleetbirdVehicleType() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Always 4, whatever vehicleTypeId holds; getVehicleTypeId returns the stored key.
     */
    @Override
    public final int getId() {
        return 4;
    }

    public void setVehicleTypeId(int vehicleTypeId) {
        this.vehicleTypeId = vehicleTypeId;
    }

    public void setIsDefault(Integer isDefault) {
        this.isDefault = isDefault;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getVehicleTypeId() {

        return vehicleTypeId;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public Integer getIsDefault() {
        return isDefault;
    }

    public void setDriverLicenceClass(String driverLicenceClass) {
        this.driverLicenceClass = driverLicenceClass;
    }

    public String getTitle() {
        return title;
    }

    public void setPinNormalImageURL(String pinNormalImageURL) {
        this.pinNormalImageURL = pinNormalImageURL;
    }

    public String getColor() {
        return color;
    }

    public void setPinActiveImageURL(String pinActiveImageURL) {
        this.pinActiveImageURL = pinActiveImageURL;
    }

    public String getModel() {
        return model;
    }

    public void setNearByListImageURL(String nearByListImageURL) {
        this.nearByListImageURL = nearByListImageURL;
    }

    public String getDriverLicenceClass() {
        return driverLicenceClass;
    }

    public void setDetailViewImageURL(String detailViewImageURL) {
        this.detailViewImageURL = detailViewImageURL;
    }

    public String getPinNormalImageURL() {

        return pinNormalImageURL;
    }

    public void setBrandingImageURL(String brandingImageURL) {
        this.brandingImageURL = brandingImageURL;
    }

    public String getPinActiveImageURL() {
        return pinActiveImageURL;
    }

    public void setIconImageURL(String iconImageURL) {
        this.iconImageURL = iconImageURL;
    }

    public String getNearByListImageURL() {
        return nearByListImageURL;
    }

    public void setMarkerBackgroundImageDefaultURL(String markerBackgroundImageDefaultURL) {
        this.markerBackgroundImageDefaultURL = markerBackgroundImageDefaultURL;
    }

    public String getDetailViewImageURL() {
        return detailViewImageURL;
    }

    public void setMarkerBackgroundImageActiveURL(String markerBackgroundImageActiveURL) {
        this.markerBackgroundImageActiveURL = markerBackgroundImageActiveURL;
    }

    public String getBrandingImageURL() {
        return brandingImageURL;
    }

    public void setMarkerBackgroundImageClusterURL(String markerBackgroundImageClusterURL) {
        this.markerBackgroundImageClusterURL = markerBackgroundImageClusterURL;
    }

    public String getIconImageURL() {
        return iconImageURL;
    }

    public void setMarkerEnergyLevelIndicator25URL(String markerEnergyLevelIndicator25URL) {
        this.markerEnergyLevelIndicator25URL = markerEnergyLevelIndicator25URL;
    }

    public String getMarkerBackgroundImageDefaultURL() {
        return markerBackgroundImageDefaultURL;
    }

    public void setMarkerEnergyLevelIndicator50URL(String markerEnergyLevelIndicator50URL) {
        this.markerEnergyLevelIndicator50URL = markerEnergyLevelIndicator50URL;
    }

    public String getMarkerBackgroundImageActiveURL() {
        return markerBackgroundImageActiveURL;
    }

    public void setMarkerEnergyLevelIndicator75URL(String markerEnergyLevelIndicator75URL) {
        this.markerEnergyLevelIndicator75URL = markerEnergyLevelIndicator75URL;
    }

    public String getMarkerBackgroundImageClusterURL() {
        return markerBackgroundImageClusterURL;
    }

    public void setMarkerEnergyLevelIndicator100URL(String markerEnergyLevelIndicator100URL) {
        this.markerEnergyLevelIndicator100URL = markerEnergyLevelIndicator100URL;
    }

    public String getMarkerEnergyLevelIndicator25URL() {
        return markerEnergyLevelIndicator25URL;
    }

    public String getMarkerEnergyLevelIndicator50URL() {
        return markerEnergyLevelIndicator50URL;
    }

    public String getMarkerEnergyLevelIndicator75URL() {
        return markerEnergyLevelIndicator75URL;
    }

    public String getMarkerEnergyLevelIndicator100URL() {
        return markerEnergyLevelIndicator100URL;
    }
}
