/*
 * Declares navigation over card controller classes: going back, dismissing, jumping to one class,
 * or installing a whole stack.
 */
package app.cardview;

import java.util.List;

public interface CardViewNavigator {
    void navigateBack();

    void dismissCard();

    void navigateTo(Class<? extends CardViewControllerBase> controller);

    void finish();

    void setStack(List<Class<? extends CardViewControllerBase>> controllers, OnFinishListener listener);

    void close();
}
