/*
 * Builds a notification record from a JSON object and exposes its id, title, message and two URLs
 * through final getters. Timestamps arrive as seconds and are kept as Date values. The
 * serialization hooks write and read no data.
 */
package app.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceNotification implements Serializable {

    int notificationId;
    int notificationQueueId;
    int userId;
    Date sendTime;
    Date receiveTime;
    String title;
    String message;
    String imageURL;
    String destinationURL;

    /**
     * Every key is required: getInt, getLong and getString throw JSONException on a missing key,
     * so no partly filled notification is returned.
     */
    public static ServiceNotification fromJson(JSONObject json) throws JSONException {
        ServiceNotification notification = new ServiceNotification();
        notification.notificationId = json.getInt("notificationId");
        notification.notificationQueueId = json.getInt("notificationQueueId");
        notification.userId = json.getInt("userId");
        // JSON times are in seconds while Date takes milliseconds, so 1700 becomes 1700000; the
        // product is computed as a long.
        notification.sendTime = new Date(json.getLong("sendTime") * 1000);
        notification.receiveTime = new Date(json.getLong("receiveTime")  * 1000);
        notification.title = json.getString("title");
        notification.message = json.getString("message");
        notification.imageURL = json.getString("imageURL");
        notification.destinationURL = json.getString("destinationURL");

        return notification;
    }

    public final int getNotificationId() {
        return notificationId;
    }

    public final String getTitle() {
        return title;
    }

    public final String getMessage() {
        return message;
    }

    public final String getImageUrl() {
        return imageURL;
    }

    public final String getDestinationUrl() {
        return destinationURL;
    }

    // Intentionally empty: no field is written or read during Java serialization.
    private void writeObject(ObjectOutputStream stream) throws IOException {

    }

    /**
     * Reads nothing, so a deserialized instance keeps default values: zero ids and null dates and
     * strings.
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {

    }
}
