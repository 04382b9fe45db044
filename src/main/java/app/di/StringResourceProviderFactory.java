package app.di;

import app.global.StringResourceProvider;

public final class StringResourceProviderFactory implements com.androidnetworking.e.b_2<StringResourceProvider> {
  private final AppModule component;

  public StringResourceProviderFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final StringResourceProvider h_() {
    return (StringResourceProvider) android.support.v4.media.session.o.a(
        AppModule.provideStringResourceProvider(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
