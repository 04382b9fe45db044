/*
 * Supplies Dagger with a SessionManager from the static AppModule.provideSessionManager(); the
 * stored module is unused.
 */
package app.di;

import app.global.SessionManager;

public final class SessionManagerFactory implements dagger.internal.Factory<SessionManager> {
  private final AppModule component;

  public SessionManagerFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final SessionManager get() {
    // Each get() calls the provider again; null throws NullPointerException.
    return dagger.internal.Preconditions.checkNotNull(
        AppModule.provideSessionManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
