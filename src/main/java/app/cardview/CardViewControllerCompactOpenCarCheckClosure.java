/*
 * A list of fleet addons seeded with the first given addon, keeping the controller and the full
 * addon array alongside.
 */
package app.cardview;

import app.api.entities.FleetAddon;

import java.util.ArrayList;

class  CardViewControllerCompactOpenCarCheckClosure extends ArrayList<FleetAddon> {

    CardViewControllerCompactOpenCarCheckClosure(final OpenCarCardController controller, final FleetAddon[] addons) {
        this.controller = controller;
        this.addons = addons;

        // The addon array must hold at least one element, or this indexing throws.
        add(addons[0]);
    }

    final  OpenCarCardController controller;
    final  FleetAddon[] addons;

}
