/*
 * Supplies Dagger with a FileUploadFeature from the static AppModule.provideFileUploadFeature(),
 * rejecting null via NullPointerException on each get().
 */
package app.di;

import app.features.FileUploadFeature;

public final class FileUploadFeatureFactory implements dagger.internal.Factory<FileUploadFeature> {
  private final AppModule component;

  public FileUploadFeatureFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final FileUploadFeature get() {
    // No caching here: every call reaches the provider.
    return dagger.internal.Preconditions.checkNotNull(
        AppModule.provideFileUploadFeature(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
