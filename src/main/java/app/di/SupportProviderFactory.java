package app.di;

import app.global.SupportProvider;

public final class SupportProviderFactory implements com.androidnetworking.e.b_2<SupportProvider> {
  private final AppModule component;

  public SupportProviderFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final SupportProvider h_() {
    return (SupportProvider) android.support.v4.media.session.o.a(
        AppModule.provideSupportProvider(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
