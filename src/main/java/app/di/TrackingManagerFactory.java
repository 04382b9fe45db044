/*
 * Supplies Dagger with a TrackingManager from the static AppModule.provideTrackingManager(); the
 * stored component goes unread.
 */
package app.di;

import app.tracking.TrackingManager;

public final class TrackingManagerFactory implements dagger.internal.Factory<TrackingManager> {
  private final AppModule component;

  public TrackingManagerFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final TrackingManager get() {
    // No caching: each get() calls the provider; null throws NullPointerException.
    return dagger.internal.Preconditions.checkNotNull(
        AppModule.provideTrackingManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
