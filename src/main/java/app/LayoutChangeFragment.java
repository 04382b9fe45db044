/*
 * Fragment that watches the activity's root view for changes to its bounds and passes them to a
 * subclass hook. onAttach finds the root view above the activity's content view and registers the
 * listener. onDetach removes the listener and clears the reference, so the view is held only while
 * the fragment is attached. Between those calls, getContentSize reports the root view's measured
 * size; otherwise it reports (0, 0).
 */
package app;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class LayoutChangeFragment
		extends Fragment
{
	private View contentView;

	/**
	 * Kept in a field so onDetach can remove the same listener instance that onAttach added.
	 */
	private View.OnLayoutChangeListener layoutChangeListener = (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
			onLayoutChange(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);

	private void onLayoutChange(final View view, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom)
	{
		// A pass that leaves all four edges where they were, for example (0,0,1080,1920) again,
		// does not call onContentResized.
		if(view == contentView
				&& (left != oldLeft || right != oldRight || top != oldTop || bottom != oldBottom))
		{
			getContentSize();
			onContentResized();
		}
	}

	@NonNull
	public final Point getContentSize()
	{
		if(null != contentView)
		{
			return new Point(contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
		}

		return new Point();
	}

	/**
	 * Hook for subclasses; it does nothing here.
	 */
	protected void onContentResized()
	{
	}

	@Override
	public void onAttach(final Context context)
	{
		super.onAttach(context);
		contentView = getActivity().findViewById(android.R.id.content).getRootView();
		contentView.addOnLayoutChangeListener(layoutChangeListener);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();

		// Guards against a detach with no stored view, so the listener is removed once and the
		// field ends up null.
		if(null != contentView)
		{
			contentView.removeOnLayoutChangeListener(layoutChangeListener);
			contentView = null;
		}
	}
}
