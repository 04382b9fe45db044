package app.di;

import android.support.v4.media.session.o;

import app.features.SupportFeature;

import com.androidnetworking.e.b_2;

public final class SupportFeatureProvider
		implements b_2<SupportFeature>
{
	private final AppModule module;

	public SupportFeatureProvider(final AppModule module)
	{
		this.module = module;
	}

	@Override
	public final Object h_()
	{
		return o.a(AppModule.provideSupportFeature(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
