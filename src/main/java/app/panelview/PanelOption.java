/*
 * Immutable menu entry pairing a label and a Runnable with an optional drawable icon.
 */
package app.panelview;

import androidx.annotation.DrawableRes;

final class PanelOption {

    @DrawableRes
    final int iconRes;
    final String label;
    final Runnable action;

    PanelOption(String label, @DrawableRes int iconRes, Runnable action) {
        this.iconRes = iconRes;
        this.label = label;
        this.action = action;
    }

    /**
     * Leaves iconRes at 0, the Android value for no resource.
     */
    PanelOption(String label, Runnable action) {
        this.label = label;
        this.action = action;
        this.iconRes = 0;
    }

}
