/*
 * Supplies Dagger with a StringResourceProvider from the static
 * AppModule.provideStringResourceProvider(), never reading the stored component.
 */
package app.di;

import app.global.StringResourceProvider;

public final class StringResourceProviderFactory implements dagger.internal.Factory<StringResourceProvider> {
  private final AppModule component;

  public StringResourceProviderFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final StringResourceProvider get() {
    // Every get() reaches the provider, without caching; a null result throws
    // NullPointerException.
    return dagger.internal.Preconditions.checkNotNull(
        AppModule.provideStringResourceProvider(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
