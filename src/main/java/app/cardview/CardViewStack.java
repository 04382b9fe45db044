/*
 * Holds an ordered list of controller classes with a cursor index, so a card flow can step forward
 * and back through them and notify an optional finish listener at the end. Moving the cursor past
 * either end logs a warning and clamps instead of throwing. Equality and hashing use only the
 * class list, never the cursor.
 */
package app.cardview;

import java.util.ArrayList;
import java.util.List;

public final class CardViewStack {
    /**
     * The second constructor stores the caller's list as given, so later changes the caller makes
     * to that list show up here.
     */
    final List<Class<? extends CardViewControllerBase>> controllers;
    int index = 0;
    OnFinishListener finishListener;

    CardViewStack(Class<? extends CardViewControllerBase> controllerClass) {
        this.controllers = new ArrayList<>();
        this.controllers.add(controllerClass);
    }

    CardViewStack(List<Class<? extends CardViewControllerBase>> controllerList, OnFinishListener finishListener) {
        this.controllers = controllerList;
        this.finishListener = finishListener;
    }

    final Class<? extends CardViewControllerBase> getType() {
        // An empty list gives null instead of letting get throw.
        if (this.controllers.size() == 0) {
            return null;
        }
        return this.controllers.get(this.index);
    }

    final void finish() {
        OnFinishListener listener = this.finishListener;
        if (listener != null) {
            listener.onFinish();
        }
    }

    final int size() {
        return this.controllers.size();
    }

    final void moveToPrevious() {
        if (isFirst()) {
            timber.log.Timber.w("moveToPrevious failed; is already at first position!");
        }
        // Clamping keeps the index at 0 after the warning, so index 0 stays 0 rather than becoming
        // -1.
        this.index = Math.max(this.index - 1, 0);
    }

    final void moveToNext() {
        if (isLast()) {
            timber.log.Timber.w("moveToNext failed; is already at last position!");
        }
        this.index = Math.min(this.index + 1, size() - 1);
    }

    public final boolean isFirst() {
        return this.index == 0;
    }

    public final boolean isLast() {
        return this.index + 1 >= size();
    }

    @Override
    public final boolean equals(Object obj) {
        // A Class argument tests whether that controller type is anywhere in the list, ignoring
        // the cursor.
        if (obj instanceof Class) {
            return this.controllers.contains(obj);
        }
        if (obj instanceof CardViewStack) {
            return ((CardViewStack) obj).controllers.equals(this.controllers);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.controllers.hashCode();
    }
}
