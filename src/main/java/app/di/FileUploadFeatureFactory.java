package app.di;

import app.features.FileUploadFeature;

public final class FileUploadFeatureFactory implements com.androidnetworking.e.b_2<FileUploadFeature> {
  private final AppModule component;

  public FileUploadFeatureFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final FileUploadFeature h_() {
    return (FileUploadFeature) android.support.v4.media.session.o.a(
        AppModule.provideWebFeature(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
