package app.di;

import android.support.v4.media.session.o;

import app.AppHelper;

import com.androidnetworking.e.b_2;

public class AppHelperProvider
		implements b_2<AppHelper>
{
	private final AppModule module;

	public AppHelperProvider(final AppModule module)
	{
		this.module = module;
	}

	@Override
	public final Object h_()
	{
		return o.a(AppModule.provideAppHelper(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
