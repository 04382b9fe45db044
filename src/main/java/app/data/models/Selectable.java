package app.data.models;

/**
 * Represents a selectable item.
 */
public interface Selectable {

    /**
     * Gets the title for the specified item.
     *
     * @return The title.
     */
    String getTitle();

    /**
     * Gets a value indicating whether the item is currently activated.
     *
     * @return {@code true} if active, otherwise {@code false}.
     */
    boolean isActive();
}
