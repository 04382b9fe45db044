package app.di;

import android.support.v4.media.session.o;

import app.bottomsheet.BottomSheetController;

import com.androidnetworking.e.b_2;

public final class BottomSheetProvider
		implements b_2<BottomSheetController>
{
	private final AppModule module;

	public BottomSheetProvider(final AppModule module)
	{
		this.module = module;
	}

	@Override
	public final Object h_()
	{
		return o.a(AppModule.provideBottomSheetController(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
