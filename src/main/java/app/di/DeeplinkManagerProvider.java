/*
 * Dagger factory that supplies a DeepLinkHandler by calling AppModule's static provider. The
 * stored module is never used, and each get() yields a new handler.
 */
package app.di;

import dagger.internal.Preconditions;

import app.global.DeepLinkHandler;

import dagger.internal.Factory;

public final class DeeplinkManagerProvider
		implements Factory<DeepLinkHandler>
{
	private final AppModule module;

	public DeeplinkManagerProvider(final AppModule module)
	{
		this.module = module;
	}

	@Override
	public final DeepLinkHandler get()
	{
		return Preconditions.checkNotNull(AppModule.provideDeepLinkHandler(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
