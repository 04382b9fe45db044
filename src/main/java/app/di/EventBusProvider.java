package app.di;

import android.support.v4.media.session.o;

import com.androidnetworking.e.b_2;

import org.greenrobot.eventbus.EventBus;

public final class EventBusProvider
		implements b_2<EventBus>
{
	private final AppModule module;

	public EventBusProvider(final AppModule module)
	{
		this.module = module;
	}

	@Override
	public final Object h_()
	{
		return o.a(module.getEventBus(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
