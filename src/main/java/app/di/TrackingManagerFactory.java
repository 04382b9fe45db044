package app.di;

import app.tracking.TrackingManager;

public final class TrackingManagerFactory implements com.androidnetworking.e.b_2<TrackingManager> {
  private final AppModule component;

  public TrackingManagerFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final TrackingManager h_() {
    return (TrackingManager) android.support.v4.media.session.o.a(
        AppModule.provideTrackingManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
