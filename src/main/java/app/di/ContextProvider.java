/*
 * Dagger factory that returns the module's Context from getContext on each get, throwing
 * NullPointerException when it is null.
 */
package app.di;

import android.content.Context;
import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class ContextProvider
		implements Factory<Context>
{
	private final AppModule module;

	public ContextProvider(final AppModule module)
	{
		this.module = module;
	}

	@Override
	public final Context get()
	{
		return Preconditions.checkNotNull(module.getContext(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
