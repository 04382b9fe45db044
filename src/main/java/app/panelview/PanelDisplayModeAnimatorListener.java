/*
 * Drives a PanelFragment through a display mode animation. On start it shows the root unless the
 * target is HIDDEN, then reports the start. On end it hides the root for HIDDEN, turns off layer
 * types on the panel and content views, sets the target width and full progress, then reports
 * completion. Both steps are skipped once the fragment is unbound.
 */
package app.panelview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;

final class PanelDisplayModeAnimatorListener extends android.animation.AnimatorListenerAdapter {

  private PanelFragment fragment;
  private PanelController.DisplayMode fromMode, toMode;
  private MarginLayoutParams marginParams;
  private int targetWidth;

  PanelDisplayModeAnimatorListener(PanelFragment fragment, PanelController.DisplayMode fromMode, PanelController.DisplayMode toMode, MarginLayoutParams marginParams, int targetWidth) {
    this.fragment = fragment;
    this.fromMode = fromMode;
    this.toMode = toMode;
    this.marginParams = marginParams;
    this.targetWidth = targetWidth;
  }

  @Override
  public final void onAnimationStart(Animator animation) {
    if (!fragment.isBound()) {
      return;
    }
    if(toMode != PanelController.DisplayMode.HIDDEN) {
      fragment.root.setVisibility(View.VISIBLE);
    }
    fragment.onTransitionStarted(fromMode, toMode);
  }

  @Override
  public final void onAnimationEnd(Animator animation) {

    if (!fragment.isBound()) {
      return;
    }

    if(toMode == PanelController.DisplayMode.HIDDEN) {
      fragment.root.setVisibility(View.GONE);
    }

    fragment.panelView.setLayerType(View.LAYER_TYPE_NONE, null);
    fragment.contentContainer.setLayerType(View.LAYER_TYPE_NONE, null);

    // The final width and a progress of 1.0 are applied at the end, so the panel settles exactly
    // on its target values.
    marginParams.width = targetWidth;
    fragment.panelView.setLayoutParams(marginParams);
    fragment.applyTransitionProgress(1.0f);
    fragment.onTransitionFinished();
  }
}
