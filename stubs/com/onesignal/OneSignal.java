// Stand-in for the OneSignal push SDK (com.onesignal.OneSignal): the real SDK sends the tags to the
// OneSignal service, which needs the maker's app id and its push registration, neither of which can be had
// here. This one keeps the device's tags, as the SDK does before it syncs them.
package com.onesignal;

import java.util.HashMap;
import java.util.Map;

public class OneSignal {

    private static final Map<String, String> tags = new HashMap<>();

    public static synchronized void sendTag(String key, String value) {
        tags.put(key, value);
    }

    public static synchronized void deleteTag(String key) {
        tags.remove(key);
    }

    /** The tags this device holds now. */
    public static synchronized Map<String, String> getTags() {
        return new HashMap<>(tags);
    }
}
