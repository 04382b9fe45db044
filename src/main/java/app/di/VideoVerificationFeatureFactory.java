/*
 * Supplies Dagger with a VideoVerificationFeature from the static
 * AppModule.provideVideoVerificationFeature(), ignoring the stored component.
 */
package app.di;

import app.features.VideoVerificationFeature;

public final class VideoVerificationFeatureFactory implements dagger.internal.Factory<VideoVerificationFeature> {
  private final AppModule component;

  public VideoVerificationFeatureFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final VideoVerificationFeature get() {
    // Every get() reaches the provider, without caching; a null result throws
    // NullPointerException.
    return dagger.internal.Preconditions.checkNotNull(
        AppModule.provideVideoVerificationFeature(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
