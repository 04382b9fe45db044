package app.di;

import app.global.GlobalSettings;

public final class GlobalSettingsFactory implements com.androidnetworking.e.b_2<GlobalSettings> {
  private final AppModule component;

  public GlobalSettingsFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final GlobalSettings h_() {
    return (GlobalSettings) android.support.v4.media.session.o.a(
        AppModule.provideUserViewModel(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
