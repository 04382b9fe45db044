package app.di;

import android.app.Application;
import android.support.v4.media.session.o;

import com.androidnetworking.e.b_2;

public final class ApplicationProvider
		implements b_2<Application>
{
	private final AppModule module;

	public ApplicationProvider(final AppModule module)
	{
		this.module = module;
	}

	@Override
	public final Object h_()
	{
		return o.a(module.getApplication(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
