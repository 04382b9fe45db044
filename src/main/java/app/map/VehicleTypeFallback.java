/*
 * Combines two vehicle types into one: every getter asks the primary type first and answers from
 * the fallback only when the primary is absent or gives a null or empty string, or an id of 0.
 * Both fields start out null and VehicleMarker fills them from outside, and hasData tells whether
 * either one has been set.
 */
package app.map;

import androidx.annotation.Nullable;

import app.AppHelper;
import app.api.VehicleRepository;
import app.data.models.VehicleType;

final class VehicleTypeFallback implements VehicleType {

    VehicleType primary;
    VehicleType fallback;

    VehicleRepository api;

    public VehicleTypeFallback(VehicleRepository api) {
        this.api = api;
    }

    @Nullable
    @Override
    public final String getName() {
        String primaryName = primary != null ? primary.getName() : null;

        // use fallback only if the primary value is missing
        if (fallback != null && AppHelper.isNullOrEmpty(primaryName)) {
            return fallback.getName();
        }

        return primaryName;
    }

    @Nullable
    @Override
    public final String getImageUrlForLevel(float value) {
        String primaryUrl = primary != null ? primary.getImageUrlForLevel(value) : null;

        if (fallback != null && AppHelper.isNullOrEmpty(primaryUrl)) {
            return fallback.getImageUrlForLevel(value);
        }

        return primaryUrl;
    }

    @Nullable
    @Override
    public final String getImageUrl(ImageType type) {
        String primaryUrl = primary != null ? primary.getImageUrl(type) : null;

        if (fallback != null && AppHelper.isNullOrEmpty(primaryUrl)) {
            return fallback.getImageUrl(type);
        }

        return primaryUrl;
    }

    @Override
    public final int getId() {
        int primaryId = primary != null ? primary.getId() : 0;

        // An id of 0 counts as missing, the same as the 0 used when primary is null.
        if (fallback != null && primaryId == 0) {
            return fallback.getId();
        }

        return primaryId;
    }

    /**
     * This returns true as soon as either lookup has succeeded, even if only the fallback is
     * present.
     */
    public final boolean hasData() {
        return primary != null || fallback != null;
    }

}
