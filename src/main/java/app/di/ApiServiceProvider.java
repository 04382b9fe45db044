/*
 * Dagger factory that supplies the VehicleRepository by calling the module's getApiService on each
 * get, throwing NullPointerException if it returns null.
 */
package app.di;

import dagger.internal.Preconditions;

import app.api.VehicleRepository;

import dagger.internal.Factory;

public final class ApiServiceProvider
		implements Factory<VehicleRepository>
{
	private final AppModule module;

	public ApiServiceProvider(final AppModule module)
	{
		this.module = module;
	}

	@Override
	public final VehicleRepository get()
	{
		return Preconditions.checkNotNull(module.getApiService(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
