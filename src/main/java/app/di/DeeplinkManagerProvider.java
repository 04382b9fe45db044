package app.di;

import android.support.v4.media.session.o;

import app.global.DeepLinkHandler;

import com.androidnetworking.e.b_2;

public final class DeeplinkManagerProvider
		implements b_2<DeepLinkHandler>
{
	private final AppModule module;

	public DeeplinkManagerProvider(final AppModule module)
	{
		this.module = module;
	}

	@Override
	public final Object h_()
	{
		return o.a(AppModule.provideDeeplinkManager(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
