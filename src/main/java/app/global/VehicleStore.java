/*
 * Read-only view over the selection fields held in GlobalSettings.
 */
package app.global;

import androidx.annotation.Nullable;

import app.data.models.Vehicle;

public final class VehicleStore {
  private GlobalSettings app;

  public VehicleStore(GlobalSettings app) {
    this.app = app;
  }

  @Nullable
  public final Vehicle getSelectedVehicle() {
    return app.selectedVehicle;
  }

  /**
   * This also requires a selected location, so it can be false while getSelectedVehicle is
   * non-null.
   */
  public final boolean hasSelectedVehicle() {
    return app.selectedLocation != null && app.selectedVehicle != null;
  }
}
