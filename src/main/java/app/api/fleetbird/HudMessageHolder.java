package app.api.fleetbird;

import app.calrenor.HudMessageQueue;

/**
 * Holds the queue on which HUD messages are posted; filled by CarLoader.setQueue when injected.
 */
public abstract class HudMessageHolder {

    /**
     * This stays null until injected; FleetbirdApi injects it on its first network error.
     */
    HudMessageQueue queue;
}
