/*
 * Single-method callback that is passed the Vehicle a click refers to, so it can be written as a
 * lambda.
 */
package app.panelview;

import app.data.models.Vehicle;

public interface VehicleClickListener {
    void onClick(Vehicle vehicle);
}
