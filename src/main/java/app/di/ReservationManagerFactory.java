/*
 * Supplies Dagger with a ReservationManager by calling provideReservationManager() on the stored
 * module instance each time get() runs.
 */
package app.di;

import app.global.ReservationManager;

public final class ReservationManagerFactory implements dagger.internal.Factory<ReservationManager> {
  private final AppModule component;

  public ReservationManagerFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final ReservationManager get() {
    // Requires a non-null component; a null result throws NullPointerException.
    return dagger.internal.Preconditions.checkNotNull(
        component.provideReservationManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
