package app.di;

import app.calrenor.HudMessageQueue;

public final class CalreNorFactory implements com.androidnetworking.e.b_2<HudMessageQueue> {
  private final AppModule component;

  public CalreNorFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final HudMessageQueue h_() {
    return (HudMessageQueue) android.support.v4.media.session.o.a(
        AppModule.provideHudMessageQueue(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
