package app.di;

import app.map.MapMarkerGraphicProvider;

public final class MapMarkerGraphicFactory implements com.androidnetworking.e.b_2<MapMarkerGraphicProvider> {
  private final AppModule component;

  public MapMarkerGraphicFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final MapMarkerGraphicProvider h_() {
    return (MapMarkerGraphicProvider) android.support.v4.media.session.o.a(
        AppModule.provideMapMarkerGraphicProvider(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
