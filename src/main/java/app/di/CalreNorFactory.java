/*
 * Supplies Dagger with a HudMessageQueue by calling the static AppModule.provideHudMessageQueue()
 * on every get(), with no caching here.
 */
package app.di;

import app.calrenor.HudMessageQueue;

public final class CalreNorFactory implements dagger.internal.Factory<HudMessageQueue> {
  private final AppModule component;

  public CalreNorFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final HudMessageQueue get() {
    // A null result throws NullPointerException with this message.
    return dagger.internal.Preconditions.checkNotNull(
        AppModule.provideHudMessageQueue(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
