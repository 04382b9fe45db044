/*
 * Supplies Dagger with a TopBarView.TopbarAccessor from the static
 * AppModule.provideTopbarAccessor(), independent of the stored module.
 */
package app.di;

import app.topbar.TopBarView;

public final class TopbarAccessorFactory implements dagger.internal.Factory<TopBarView.TopbarAccessor> {
  private final AppModule component;

  public TopbarAccessorFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public final TopBarView.TopbarAccessor get() {
    // Each get() repeats the call; null throws NullPointerException.
    return dagger.internal.Preconditions.checkNotNull(
        AppModule.provideTopbarAccessor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
