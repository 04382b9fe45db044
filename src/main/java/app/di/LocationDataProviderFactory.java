package app.di;

import app.global.LocationDataProvider;

public final class LocationDataProviderFactory implements com.androidnetworking.e.b_2<LocationDataProvider> {
  private final AppModule component;

  public LocationDataProviderFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final LocationDataProvider h_() {
    return (LocationDataProvider) android.support.v4.media.session.o.a(
        AppModule.provideLocationDataProvider(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
