/*
 * Single callback reporting whether some processing is now running.
 */
package app.util.ui;

public interface StatusCallback {

    void onStatusChanged(boolean isProcessing);

}
