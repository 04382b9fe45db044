/*
 * Supplies Dagger with a RequestHistory from the stored module instance, calling
 * provideRequestHistory() afresh on each get().
 */
package app.di;

import app.communication.RequestHistory;

public final class CommunicationFactory implements dagger.internal.Factory<RequestHistory> {
  private final AppModule component;

  public CommunicationFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final RequestHistory get() {
    // Needs a non-null component; a null result throws NullPointerException.
    return dagger.internal.Preconditions.checkNotNull(
        component.provideRequestHistory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
