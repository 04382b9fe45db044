package app.data.models;

/**
 * The two pictures of the verification upload: the driver's licence and the user's face.
 */
public interface Labeled {

    /**
     * Gets the picture of the user's face.
     *
     * @return The picture, Base64 encoded.
     */
    String getFacePicture();

    /**
     * Gets the picture of the driver's licence.
     *
     * @return The picture, Base64 encoded.
     */
    String getLicensePicture();
}
