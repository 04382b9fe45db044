package app.di;

import app.global.ReservationManager;

public final class ReservationManagerFactory implements com.androidnetworking.e.b_2<ReservationManager> {
  private final AppModule component;

  public ReservationManagerFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final ReservationManager h_() {
    return (ReservationManager) android.support.v4.media.session.o.a(
        component.provideReservationManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
