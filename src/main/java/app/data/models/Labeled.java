package app.data.models;

/**
 * Indicates that this item may be used with a unique key and a user-friendly label.
 */
public interface Labeled {

    /**
     * Gets a user-friendly label.
     *
     * @return The label.
     */
    String getLabel();

    /**
     * Gets the unique item key.
     *
     * @return The key.
     */
    String getKey();
}
