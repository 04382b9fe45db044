/*
 * Models a map territory made of polygons, some marked as cutouts, with display texts, a numeric
 * type and a color read from JSON. containsPoint combines the polygons by counting: each
 * containing polygon adds one and each containing cutout subtracts one. The id serves as the
 * indexed-model key.
 */
package app.model;

import android.graphics.Color;

import androidx.annotation.ColorInt;

import timber.log.Timber;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Territory implements IndexedModel, Serializable {

    private Set<Polygon> mPolygons;
    private int mId;

    private String title, headline, descShort, descLong;
    private int type;

    @ColorInt private int color;

    private Territory(int id, Set<Polygon> polygons) {
        mId = id;
        mPolygons = polygons;
    }

    /**
     * territoryId, polygons and type are required, and each throws JSONException when missing. The
     * texts default to empty strings through optString. A missing color gives black, and an
     * unparseable one is logged and also becomes black. Polygons go into a HashSet, so any that
     * are equal under Polygon's equals collapse to one.
     */
    public static Territory fromJson(JSONObject json) throws JSONException {
        int id = json.getInt("territoryId");
        JSONArray polygonJson = json.getJSONArray("polygons");
        Set<Polygon> polygons = new HashSet<>();
        for (int i = 0; i < polygonJson.length(); i++) {
            polygons.add(Polygon.fromJson(polygonJson.getJSONObject(i)));
        }

        Territory result = new Territory(id, polygons);
        result.title = json.optString("title");
        result.headline = json.optString("headline");
        result.descShort = json.optString("descShort");
        result.descLong = json.optString("descLong");
        result.type = json.getInt("type");

        String colorString = json.optString("color", "#000000");
        try {
            result.color = Color.parseColor(colorString);
        } catch (IllegalArgumentException e) {
            Timber.e(e);
            result.color = Color.BLACK;
        }

        return result;
    }

    @Override
    public final Integer getIndex() {
        return mId;
    }

    /**
     * Keeps this territory's own id and takes the other's polygon set by reference, so both share
     * one set afterwards.
     */
    @Override
    public final void copyFrom(IndexedModel other) {
        Territory casted = (Territory)other;
        mPolygons = casted.mPolygons;
        title = casted.title;
        headline = casted.headline;
        descShort = casted.descShort;
        descLong = casted.descLong;
        type = casted.type;
        color = casted.color;
    }

    /**
     * Example: a point inside one outer polygon and one cutout scores 0 and counts as outside. A
     * point inside two overlapping outers and one cutout scores 1 and counts as inside. A
     * territory with no polygons contains nothing.
     */
    public final boolean containsPoint(LatLng point) {
        int counter = 0;
        for (Polygon polygon : mPolygons) {
            if (polygon.contains(point)) {
                counter += polygon.isCutout() ? -1 : 1;
            }
        }

        return counter > 0;
    }

    public final Set<Polygon> getPolygons() {
        return mPolygons;
    }

    public final int getId() {
        return mId;
    }

    public final int getType() {
        return type;
    }

    public final String getHeadline() {
        return headline;
    }

    public final String getDescShort() {
        return descShort;
    }

    public final int getColor() {
        return color;
    }
}
