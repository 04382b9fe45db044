package app.di;

import android.support.v4.media.session.o;

import app.features.RentalPictureFeature;

import com.androidnetworking.e.b_2;

public final class RentalPictureFeatureProvider
		implements b_2<RentalPictureFeature>
{
	private final AppModule module;

	public RentalPictureFeatureProvider(final AppModule module)
	{
		this.module = module;
	}

	@Override
	public final Object h_()
	{
		return o.a(AppModule.provideRentalPictureFeature(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
