/*
 * Serializable data holder for an add-on's id, price, title and description, whose equality and
 * hash code depend only on the id.
 */
package app.api.entities;

import java.io.Serializable;

public class FleetAddon implements Serializable {

    private Integer fleetAddonId;

    private String price;

    private String title;

    private String description;

    public final Integer getFleetAddonId() {
        return fleetAddonId;
    }

    public final String getPrice() {
        return price;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FleetAddon)) return false;

        FleetAddon fleetAddon = (FleetAddon) o;

        // A null id never matches, so two instances without ids are equal only when they are the
        // same object.
        return fleetAddonId != null && fleetAddonId.equals(fleetAddon.fleetAddonId);
    }

    @Override
    public int hashCode() {
        return fleetAddonId != null ? fleetAddonId : 0;
    }
}
