package app.di;

import app.global.SessionManager;

public final class SessionManagerFactory implements com.androidnetworking.e.b_2<SessionManager> {
  private final AppModule component;

  public SessionManagerFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final SessionManager h_() {
    return (SessionManager) android.support.v4.media.session.o.a(
        AppModule.provideSessionManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
