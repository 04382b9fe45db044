package app.cardview;

import java.util.List;

public interface CardViewNavigator {
    void moveToNext();

    void moveToPrevious();

    void navigateTo(Class<? extends CardViewControllerBase> controller);

    void finish();

    void setStack(List<Class<? extends CardViewControllerBase>> controllers, OnFinishListener listener);

    void close();
}
