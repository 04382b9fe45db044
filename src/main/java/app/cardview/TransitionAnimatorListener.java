/*
 * Ties one container-swap animation to the lifecycle of the outgoing and incoming controllers. At
 * the start, the outgoing controller is told it disappears and the incoming one that it appears.
 * At the end, the fragment's containers are reset, and only then is the old controller destroyed
 * and the new one enabled. Either controller may be null.
 */
package app.cardview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.LinearLayout;

/**
* Resets the card containers when a transition between two controllers ends
*
 */
final class TransitionAnimatorListener extends AnimatorListenerAdapter {
  private CardViewControllerBase from;

  private CardViewControllerBase to;

  private CardFragment cardFragment;

  private float startHeight;

  private float endHeight;

  TransitionAnimatorListener(CardFragment cardFragment, CardViewControllerBase from,
      CardViewControllerBase to, float startHeight, float endHeight) {
    this.cardFragment = cardFragment;
    this.from = from;
    this.to = to;
    this.startHeight = startHeight;
    this.endHeight = endHeight;
  }

  @Override public final void onAnimationEnd(Animator animator) {
    super.onAnimationEnd(animator);

    // If the fragment's views are no longer bound, nothing is reset, and neither destroy nor
    // onEnable is called.
    if (!cardFragment.isBound()) {
      return;
    }

    cardFragment.itemContainerFadeout.removeAllViews();
    cardFragment.itemContainerFadeout.setTranslationX(0);
    cardFragment.itemContainerFadeout.setTranslationY(0);
    cardFragment.itemContainer.setTranslationX(0);
    cardFragment.itemContainer.setTranslationY(0);
    cardFragment.updateCardHeight(startHeight, endHeight, 1f);
    cardFragment.itemContainerFadeout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
    cardFragment.itemContainerFadeout.requestLayout();
    cardFragment.itemContainer.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
    cardFragment.itemContainer.requestLayout();

    // Layer types go back to none once the animation has finished.
    cardFragment.cardView.setLayerType(View.LAYER_TYPE_NONE, null);
    cardFragment.itemContainer.setLayerType(View.LAYER_TYPE_NONE, null);
    cardFragment.itemContainerFadeout.setLayerType(View.LAYER_TYPE_NONE, null);

    if (from != null) {
      from.destroy();
    }

    if (to != null) {
      to.onEnable();
    }
  }

  @Override public final void onAnimationStart(Animator animator) {
    super.onAnimationStart(animator);

    if (from != null) {
      from.onDisappear();
    }

    if (to != null) {
      to.onAppear();
    }
  }
}
