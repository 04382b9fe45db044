package app.di;

import app.topbar.TopBarView$TopbarAccessor;

public final class TopbarAccessorFactory implements com.androidnetworking.e.b_2<TopBarView$TopbarAccessor> {
  private final AppModule component;

  public TopbarAccessorFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final TopBarView$TopbarAccessor h_() {
    return (TopBarView$TopbarAccessor) android.support.v4.media.session.o.a(
        AppModule.provideTopbarAccessor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
