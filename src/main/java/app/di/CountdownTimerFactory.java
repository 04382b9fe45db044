/*
 * Supplies Dagger with a CountdownTimer from the static AppModule.provideCountdownTimer(); the
 * stored module is never read.
 */
package app.di;

import app.global.CountdownTimer;

public final class CountdownTimerFactory implements dagger.internal.Factory<CountdownTimer> {
  private final AppModule component;

  public CountdownTimerFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final CountdownTimer get() {
    // Each get() calls the provider again; null throws NullPointerException.
    return dagger.internal.Preconditions.checkNotNull(
        AppModule.provideCountdownTimer(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
