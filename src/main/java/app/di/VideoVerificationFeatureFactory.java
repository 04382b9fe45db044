package app.di;

import app.features.VideoVerificationFeature;

public final class VideoVerificationFeatureFactory implements com.androidnetworking.e.b_2<VideoVerificationFeature> {
  private final AppModule component;

  public VideoVerificationFeatureFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final VideoVerificationFeature h_() {
    return (VideoVerificationFeature) android.support.v4.media.session.o.a(
        AppModule.provideVideoVerificationFeature(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
