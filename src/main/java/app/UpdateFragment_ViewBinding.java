/*
 * Butter Knife binding that fills three button fields of an UpdateFragment from a view hierarchy
 * and clears them again. The constructor looks up each view by id with findRequiredView, which
 * fails when the id is absent from the source. unbind nulls the fields and may run only once.
 */
package app;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wamo.app.R;

public class UpdateFragment_ViewBinding implements Unbinder
{
	private UpdateFragment target;

	@UiThread
	public UpdateFragment_ViewBinding(final UpdateFragment target, final View source)
	{
		this.target = target;
		target.buttonPlayServiceStore = Utils.findRequiredView(source, R.id.button_play_service_store, "field 'buttonPlayServiceStore'");
		target.buttonPlayServiceSettings = Utils.findRequiredView(source, R.id.button_play_service_settings, "field 'buttonPlayServiceSettings'");
		target.buttonPlayStoreSettings = Utils.findRequiredView(source, R.id.button_play_store_settings, "field 'buttonPlayStoreSettings'");
	}

	@CallSuper
	@Override
	public void unbind()
	{
		UpdateFragment target = this.target;
		// A second unbind finds target already null and throws, rather than silently doing
		// nothing.
		if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
		// Cleared before the fields, so the binding drops its reference to the fragment.
		this.target = null;
		target.buttonPlayServiceStore = null;
		target.buttonPlayServiceSettings = null;
		target.buttonPlayStoreSettings = null;
	}
}
