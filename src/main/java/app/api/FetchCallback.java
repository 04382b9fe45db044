/*
 * Callback receiving a fetched Vehicle, which the annotation marks as possibly null.
 */
package app.api;

import androidx.annotation.Nullable;

import app.data.models.Vehicle;

public interface FetchCallback {
    void onFetch(@Nullable Vehicle vehicle);
}
