/*
 * Declares a single no-argument callback, onFinish, for implementers to supply.
 */
package app.cardview;

public interface OnFinishListener {
    void onFinish();
}
