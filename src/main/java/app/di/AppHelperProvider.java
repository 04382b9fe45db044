/*
 * Dagger factory for AppHelper that calls the static AppModule.provideAppHelper on each get; the
 * stored module instance plays no part in the result.
 */
package app.di;

import dagger.internal.Preconditions;

import app.AppHelper;

import dagger.internal.Factory;

public class AppHelperProvider
		implements Factory<AppHelper>
{
	private final AppModule module;

	public AppHelperProvider(final AppModule module)
	{
		this.module = module;
	}

	@Override
	public final AppHelper get()
	{
		return Preconditions.checkNotNull(AppModule.provideAppHelper(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
