/*
 * Dagger factory for SupportFeature that calls the static AppModule.provideSupportFeature on each
 * get; the module field is unused, and a null result throws NullPointerException.
 */
package app.di;

import dagger.internal.Preconditions;

import app.features.SupportFeature;

import dagger.internal.Factory;

public final class SupportFeatureProvider
		implements Factory<SupportFeature>
{
	private final AppModule module;

	public SupportFeatureProvider(final AppModule module)
	{
		this.module = module;
	}

	@Override
	public final SupportFeature get()
	{
		return Preconditions.checkNotNull(AppModule.provideSupportFeature(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
