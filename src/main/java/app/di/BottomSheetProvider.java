/*
 * Dagger factory for BottomSheetController that calls the static
 * AppModule.provideBottomSheetController on each get. The stored module is not consulted, and a
 * null result throws NullPointerException.
 */
package app.di;

import dagger.internal.Preconditions;

import app.bottomsheet.BottomSheetController;

import dagger.internal.Factory;

public final class BottomSheetProvider
		implements Factory<BottomSheetController>
{
	private final AppModule module;

	public BottomSheetProvider(final AppModule module)
	{
		this.module = module;
	}

	@Override
	public final BottomSheetController get()
	{
		return Preconditions.checkNotNull(AppModule.provideBottomSheetController(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
