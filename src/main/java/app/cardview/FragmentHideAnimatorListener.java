/*
 * Hides a card fragment's root view when an animation ends by setting it to GONE, which also frees
 * its layout space; the root is read only at that moment.
 */
package app.cardview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * This class handle the {@link AnimatorListenerAdapter#onAnimationEnd(Animator)} in case of FragmentHidden
 *
 */
final class FragmentHideAnimatorListener extends AnimatorListenerAdapter {
  private CardFragment cardFragment;

  FragmentHideAnimatorListener(CardFragment cardFragment) {
    this.cardFragment = cardFragment;
  }

  @Override
  public final void onAnimationEnd(Animator animator) {
    super.onAnimationEnd(animator);
    // A null root is skipped, so the end callback does nothing instead of throwing.
    if (cardFragment.root != null) {
      cardFragment.root.setVisibility(View.GONE);
    }
  }
}
