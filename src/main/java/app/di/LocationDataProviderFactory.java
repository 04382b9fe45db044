/*
 * Supplies Dagger with a LocationDataProvider from the static
 * AppModule.provideLocationDataProvider(), so the module passed in may be null.
 */
package app.di;

import app.global.LocationDataProvider;

public final class LocationDataProviderFactory implements dagger.internal.Factory<LocationDataProvider> {
  private final AppModule component;

  public LocationDataProviderFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final LocationDataProvider get() {
    // Called on every get() without caching; null throws NullPointerException.
    return dagger.internal.Preconditions.checkNotNull(
        AppModule.provideLocationDataProvider(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
