package app.di;

import app.features.QrCodeFeature;

public final class QrCodeFeatureFactory implements com.androidnetworking.e.b_2<QrCodeFeature> {
  private final AppModule component;

  public QrCodeFeatureFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final QrCodeFeature h_() {
    return (QrCodeFeature) android.support.v4.media.session.o.a(
        AppModule.provideQrCodeFeature(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
