/*
 * Sets the eventBus field of a given DirectionsTask from outside that instance.
 */
package app.map;

import org.greenrobot.eventbus.EventBus;

public final class DirectionsTaskBinder{
    public static void setEventBus(DirectionsTask directionsTask, EventBus eventBus){
        directionsTask.eventBus = eventBus;
    }
}
