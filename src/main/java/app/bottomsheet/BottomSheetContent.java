/*
 * Base type for content shown in the bottom sheet. Subclasses build their view and supply a key,
 * and two contents are equal exactly when their keys match, so hash-based collections treat
 * contents with the same key as one.
 */
package app.bottomsheet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public abstract class BottomSheetContent {
    abstract View createView(Context context, ViewGroup rootView);

    @NonNull
    abstract String getContentKey();

    protected void onDetach() { /* empty */ }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof BottomSheetContent)) return false;
        BottomSheetContent others = (BottomSheetContent)other;
        return getContentKey().equals(others.getContentKey());
    }

    @Override
    public int hashCode() {
        return getContentKey().hashCode();
    }
}
