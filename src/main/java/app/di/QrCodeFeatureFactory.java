/*
 * Supplies Dagger with a QrCodeFeature from the static AppModule.provideQrCodeFeature(),
 * independent of the stored component.
 */
package app.di;

import app.features.QrCodeFeature;

public final class QrCodeFeatureFactory implements dagger.internal.Factory<QrCodeFeature> {
  private final AppModule component;

  public QrCodeFeatureFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final QrCodeFeature get() {
    // No caching: each get() calls the provider; null throws NullPointerException.
    return dagger.internal.Preconditions.checkNotNull(
        AppModule.provideQrCodeFeature(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
