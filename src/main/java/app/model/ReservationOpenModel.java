/*
 * Serializable holder for a vehicle, PIN code, fleet addon list, questionnaire form and billing
 * address id, where only the addon list sits behind accessors.
 */
package app.model;

import app.api.entities.FleetAddon;
import app.data.models.Vehicle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReservationOpenModel implements Serializable {

    public Vehicle vehicle;
    public String pinCode;
    /**
     * Starts as an empty list, so it stays non-null unless the setter is given null.
     */
    private List<FleetAddon> fleetAddons = new ArrayList<>();
    public Questionnaire.Form questionnaireForm;
    public Integer billingAddressId;

    public final List<FleetAddon> getFleetAddons() {
        return fleetAddons;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list show through here.
     */
    public final void setFleetAddons(List<FleetAddon> fleetAddons) {
        this.fleetAddons = fleetAddons;
    }
}
