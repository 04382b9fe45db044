/*
 * Stores a Context in a PanelControllerPointOfInterestDetail's field with no null check; repeat
 * calls overwrite it.
 */
package app.panelview;

import android.content.Context;

public final class PanelControllerPointOfInterestDetailInjector {

    public static void injectContext(
            final PanelControllerPointOfInterestDetail self,
            final Context val) {
        self.context = val;
    }

}
