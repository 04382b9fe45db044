package app.di;

import app.data.vehiclequery.VehicleSource;

public final class VehicleSourceFactory implements com.androidnetworking.e.b_2<VehicleSource> {
  private final AppModule component;

  public VehicleSourceFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final VehicleSource h_() {
    return (VehicleSource) android.support.v4.media.session.o.a(
        AppModule.provideVehicleDataProvider(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
