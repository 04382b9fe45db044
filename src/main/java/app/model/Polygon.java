/*
 * Serializable polygon parsed from JSON, with a bounding box and a point-in-polygon test. fromJson
 * puts each coordinate at its "index" position and tracks the minimum and maximum latitude and
 * longitude. It reverses the list when isClockwise is false, so freshly parsed polygons report
 * true. contains rejects points outside the bounding box before running a ray-crossing test.
 * getCoordinates hands out the live list, so reverse and any caller changes are seen by every
 * user.
 */
package app.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Polygon implements Serializable{
	private int mId;
	private LatLng minCoord;
	private LatLng maxCoord;
	private ArrayList<LatLng> mCoordinates = new ArrayList<>();

	private boolean mIsCutout = false;

	private Polygon(int id){
		super();

		mId = id;
	}

	public static Polygon fromJson(JSONObject jsonObject) throws JSONException{
		int id = jsonObject.getInt("polygonId");
		boolean isCutout = jsonObject.getBoolean("isCutout");
		JSONArray jsonCoordinates = jsonObject.getJSONArray("coordinates");

		Polygon polygon = new Polygon(id);
		polygon.mIsCutout = isCutout;

		for(int i=0;i<jsonCoordinates.length();i++){
			JSONObject coord = jsonCoordinates.getJSONObject(i);

			double lat = coord.getDouble("lat");
			double lon = coord.getDouble("lon");
			int index = coord.getInt("index");

			LatLng latLng = new LatLng(lat, lon);
			// Inserts at the given position and shifts later entries; each index must lie between
			// 0 and the current size or add throws. For example, indices 0, 1, 0 for a, b, c
			// produce [c, a, b].
			polygon.mCoordinates.add(index, latLng);

			if(polygon.minCoord == null){
				polygon.minCoord = latLng;
			}else{
				// Latitude and longitude minimums are taken independently, so minCoord need not be
				// a vertex.
				polygon.minCoord = new LatLng(Math.min(polygon.minCoord.latitude, latLng.latitude), Math.min(polygon.minCoord.longitude, latLng.longitude));
			}

			if(polygon.maxCoord == null){
				polygon.maxCoord = latLng;
			}else{
				polygon.maxCoord = new LatLng(Math.max(polygon.maxCoord.latitude, latLng.latitude), Math.max(polygon.maxCoord.longitude, latLng.longitude));
			}
		}

		if(!polygon.isClockwise()){
			Collections.reverse(polygon.mCoordinates);
		}

		return polygon;
	}

	public final boolean isCutout(){
		return mIsCutout;
	}

	/**
	 * Needs at least one coordinate; with none, minCoord is null and this throws
	 * NullPointerException.
	 */
	public final boolean contains(LatLng position){
		if((position.latitude < minCoord.latitude) || (position.latitude > maxCoord.latitude) || (position.longitude < minCoord.longitude) || (position.longitude > maxCoord.longitude)){
			return false;
		}

		int i;
		int j;
		int npol = mCoordinates.size();
		boolean c = false;

		// j starts at the last vertex and trails i by one, so each edge, including the closing
		// one, is tested once.
		for(i=0, j=npol-1;i<npol;j=i++){
			// An edge counts when it spans the point's latitude and crosses east of the point; an
			// odd count means inside. The spanning test keeps the divisor nonzero.
			if((((mCoordinates.get(i).latitude > position.latitude) != (mCoordinates.get(j).latitude > position.latitude)) &&
				(position.longitude < (mCoordinates.get(j).longitude - mCoordinates.get(i).longitude) * (position.latitude - mCoordinates.get(i).latitude) / (mCoordinates.get(j).latitude - mCoordinates.get(i).latitude) + mCoordinates.get(i).longitude))){
				c = !c;
			}
		}

		return c;
	}
	public final List<LatLng> getCoordinates(){
		return mCoordinates;
	}

	public final boolean isClockwise(){
		// Shoelace sum over the (longitude, latitude) points.
		int nd = mCoordinates.size();
		double sum = 0;

		for(int i=0;i<nd;i++){
			sum = sum + mCoordinates.get(i).longitude * mCoordinates.get((i+1) % nd).latitude;
			sum = sum - mCoordinates.get((i+1) % nd).longitude * mCoordinates.get(i).latitude;
		}

		// Points (lng, lat) (0,0), (1,0), (1,1) give sum 1, so true. An empty list gives 0, so
		// false.
		return sum > 0.0f;
	}

	/**
	 * Reversing flips the sign of the shoelace sum, so for a non-zero area isClockwise returns the
	 * opposite value.
	 */
	public final void reverse(){
		Collections.reverse(mCoordinates);
	}
}
