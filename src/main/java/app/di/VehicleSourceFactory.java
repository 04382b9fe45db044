/*
 * Supplies Dagger with a VehicleSource from the static AppModule.provideVehicleSource(), so the
 * stored module instance is never used.
 */
package app.di;

import app.data.vehiclequery.VehicleSource;

public final class VehicleSourceFactory implements dagger.internal.Factory<VehicleSource> {
  private final AppModule component;

  public VehicleSourceFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final VehicleSource get() {
    // Each get() calls again; null throws NullPointerException.
    return dagger.internal.Preconditions.checkNotNull(
        AppModule.provideVehicleSource(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
