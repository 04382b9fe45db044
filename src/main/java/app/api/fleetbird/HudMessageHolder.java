package app.api.fleetbird;

import app.calrenor.HudMessageQueue;

/**
 * Holds the queue on which HUD messages are posted; filled by CarLoader.setHolderListener when injected.
 */
public abstract class HudMessageHolder {

    HudMessageQueue queue;
}
