/*
 * Supplies Dagger with a MapMarkerGraphicProvider from the static
 * AppModule.provideMapMarkerGraphicProvider(); the stored module instance is never consulted.
 */
package app.di;

import app.map.MapMarkerGraphicProvider;

public final class MapMarkerGraphicFactory implements dagger.internal.Factory<MapMarkerGraphicProvider> {
  private final AppModule component;

  public MapMarkerGraphicFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final MapMarkerGraphicProvider get() {
    // Each get() repeats the call; null throws NullPointerException.
    return dagger.internal.Preconditions.checkNotNull(
        AppModule.provideMapMarkerGraphicProvider(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
