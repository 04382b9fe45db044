/*
 * Supplies Dagger with a SupportProvider from the static AppModule.provideSupportProvider(); the
 * stored component is not used.
 */
package app.di;

import app.global.SupportProvider;

public final class SupportProviderFactory implements dagger.internal.Factory<SupportProvider> {
  private final AppModule component;

  public SupportProviderFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final SupportProvider get() {
    // Called afresh on each get(); null throws NullPointerException.
    return dagger.internal.Preconditions.checkNotNull(
        AppModule.provideSupportProvider(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
