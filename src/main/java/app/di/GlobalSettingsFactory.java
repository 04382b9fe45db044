/*
 * Supplies Dagger with GlobalSettings from the static AppModule.provideGlobalSettings(); the
 * stored component goes unused.
 */
package app.di;

import app.global.GlobalSettings;

public final class GlobalSettingsFactory implements dagger.internal.Factory<GlobalSettings> {
  private final AppModule component;

  public GlobalSettingsFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final GlobalSettings get() {
    // Each get() calls the provider anew; null throws NullPointerException.
    return dagger.internal.Preconditions.checkNotNull(
        AppModule.provideGlobalSettings(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
