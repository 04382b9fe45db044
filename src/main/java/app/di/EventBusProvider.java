/*
 * Dagger factory that hands out the module's EventBus from getEventBus on each get, throwing
 * NullPointerException when it is null.
 */
package app.di;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import org.greenrobot.eventbus.EventBus;

public final class EventBusProvider
		implements Factory<EventBus>
{
	private final AppModule module;

	public EventBusProvider(final AppModule module)
	{
		this.module = module;
	}

	@Override
	public final EventBus get()
	{
		return Preconditions.checkNotNull(module.getEventBus(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
