package app.data.models;

/**
 * A single tag that may be associated with a vehicle.
 */
public final class Tag {
    private final String value;

    /**
     * Creates a new tag using the specified value as the user-friendly value.
     *
     * @param value The value.
     */
    public Tag(String value) {
        this.value = value;
    }

    /**
     * Gets the user-friendly value.
     *
     * @return The value.
     */
    public final String getValue() {
        return this.value;
    }
}
