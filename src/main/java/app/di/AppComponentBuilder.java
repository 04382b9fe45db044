/*
 * Builder for the app's Dagger component; setModule stores a non-null AppModule and must precede
 * build, which otherwise throws IllegalStateException. build hands the builder itself to
 * DaggerAppComponent.
 */
package app.di;

import dagger.internal.Preconditions;

public final class AppComponentBuilder
{
	AppModule module;

	private AppComponentBuilder()
	{
	}

	/**
	 * Package-visible entry point; the byte argument is ignored and only selects this overload
	 * over the private constructor.
	 */
	AppComponentBuilder(final byte unused)
	{
		this();
	}

	public final AppInjector build()
	{
		if(module == null)
		{
			throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
		}
		return new DaggerAppComponent(this, (byte) 0);
	}

	public final AppComponentBuilder setModule(final AppModule module)
	{
		this.module = Preconditions.checkNotNull(module);
		return this;
	}
}
