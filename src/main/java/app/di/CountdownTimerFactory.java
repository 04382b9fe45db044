package app.di;

import app.global.CountdownTimer;

public final class CountdownTimerFactory implements com.androidnetworking.e.b_2<CountdownTimer> {
  private final AppModule component;

  public CountdownTimerFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final CountdownTimer h_() {
    return (CountdownTimer) android.support.v4.media.session.o.a(
        AppModule.provideCountdownTimer(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
