package app.di;

import app.communication.RequestHistory;

public final class CommunicationFactory implements com.androidnetworking.e.b_2<RequestHistory> {
  private final AppModule component;

  public CommunicationFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final RequestHistory h_() {
    return (RequestHistory) android.support.v4.media.session.o.a(
        component.provideCommunicationClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
