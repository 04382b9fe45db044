package app.di;

import android.support.v4.media.session.o;

import app.api.VehicleRepository;

import com.androidnetworking.e.b_2;

public final class ApiServiceProvider
		implements b_2<VehicleRepository>
{
	private final AppModule module;

	public ApiServiceProvider(final AppModule module)
	{
		this.module = module;
	}

	@Override
	public final Object h_()
	{
		return o.a(module.getApiService(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
