/*
 * Dagger factory that returns the module's Application from getApplication on each get, throwing
 * NullPointerException when the module returns null.
 */
package app.di;

import android.app.Application;
import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class ApplicationProvider
		implements Factory<Application>
{
	private final AppModule module;

	public ApplicationProvider(final AppModule module)
	{
		this.module = module;
	}

	@Override
	public final Application get()
	{
		return Preconditions.checkNotNull(module.getApplication(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
