/*
 * Dagger factory for RentalPictureFeature that calls the static
 * AppModule.provideRentalPictureFeature on each get. The stored module is ignored, and a null
 * result throws NullPointerException.
 */
package app.di;

import dagger.internal.Preconditions;

import app.features.RentalPictureFeature;

import dagger.internal.Factory;

public final class RentalPictureFeatureProvider
		implements Factory<RentalPictureFeature>
{
	private final AppModule module;

	public RentalPictureFeatureProvider(final AppModule module)
	{
		this.module = module;
	}

	@Override
	public final RentalPictureFeature get()
	{
		return Preconditions.checkNotNull(AppModule.provideRentalPictureFeature(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
