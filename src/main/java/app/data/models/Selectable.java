package app.data.models;

/**
 * Represents the answer to the verification upload.
 */
public interface Selectable {

    /**
     * Gets the message of the answer.
     *
     * @return The message, or null.
     */
    String getMessage();

    /**
     * Gets a value indicating whether the upload succeeded.
     *
     * @return {@code true} if successful, otherwise {@code false}.
     */
    boolean isSuccess();
}
