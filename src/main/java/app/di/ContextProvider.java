package app.di;

import android.content.Context;
import android.support.v4.media.session.o;

import com.androidnetworking.e.b_2;

public final class ContextProvider
		implements b_2<Context>
{
	private final AppModule module;

	public ContextProvider(final AppModule module)
	{
		this.module = module;
	}

	@Override
	public final Object h_()
	{
		return o.a(module.getContext(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
