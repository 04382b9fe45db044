/*
 * Response holding service notifications in a list that starts out empty.
 */
package app.communication.events;

import app.model.ServiceNotification;

import java.util.ArrayList;

public class ServiceNotificationsResponse extends BaseResponse {

    public ArrayList<ServiceNotification> serviceNotifications = new ArrayList<>();
}
