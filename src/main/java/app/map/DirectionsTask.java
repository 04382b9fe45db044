/*
 * Turns a directions JSON response into route points on a background thread and posts them as one
 * flat LatLng list on the event bus. doInBackground passes the raw text to parseJson, which builds
 * a JSONObject and has parseRoutes walk routes, legs and steps, decoding each step's encoded
 * polyline with decodePolyline. Points travel as string maps with "lat" and "lng" keys;
 * onPostExecute parses them back, joins all routes in order and posts a RoutePathEvent.
 */
package app.map;

import android.os.AsyncTask;

import app.di.AppModule;

import timber.log.Timber;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DirectionsTask extends AsyncTask<String, Void, List<List<HashMap<String, String>>>> {
	protected EventBus eventBus;

	public DirectionsTask() {
		super();

		// Fills eventBus; onPostExecute dereferences it, so the injection has to happen before the
		// task runs.
		AppModule.getAppComponent().inject(this);
	}

	/**
	 * Each point is stored as a latitude delta then a longitude delta from the previous point, in
	 * units of 1e-5 degree. Each value is written as 5-bit chunks with 63 added to every character
	 * code; for example 'A' (65) gives b = 2, which ends the value with result 2.
	 */
	private static List<LatLng> decodePolyline(String encoded) {
		List<LatLng> poly = new ArrayList<>();

		int len = encoded.length();
		int index = 0;
		int lat = 0;
		int lng = 0;

		// A truncated string makes charAt throw; parseRoutes catches it and keeps only the routes
		// finished before it.
		while(index < len){
			int shift = 0;
			int result = 0;

			while(true){
				int b = encoded.charAt(index++) - 63;
				// The low 5 bits carry data, least significant chunk first; bit value 32 means
				// another chunk follows.
				result = result | (b & 31) << shift;
				shift += 5;

				if(b < 32){
					break;
				}
			}

			// The lowest bit is the sign: result 2 gives +1, result 1 gives ~0 = -1, result 3
			// gives ~1 = -2.
			int dLat = (result & 0x1) != 0 ? ~(result >> 1) : result >> 1;
			lat += dLat;
			shift = 0;
			result = 0;

			while(true){
				int b = encoded.charAt(index++) - 63;
				result = result | (b & 31) << shift;
				shift += 5;

				if(b < 32){
					break;
				}
			}

			int dLng = (result & 0x1) != 0 ? ~(result >> 1) : result >> 1;
			lng += dLng;

			double pLng = lng;
			double pLat = lat;
			LatLng p = new LatLng(pLat / 1E5, pLng / 1E5);
			poly.add(p);
		}

		return poly;
	}

	/**
	 * Produces one point list per route, covering all of its legs and steps in order; on any
	 * exception it logs and returns the routes completed so far.
	 */
	private List<List<HashMap<String, String>>> parseRoutes(JSONObject jObject){
		List<List<HashMap<String, String>>> routes = new ArrayList<>();
		try{
			JSONArray jRoutes = jObject.getJSONArray("routes");

			for(int i=0;i<jRoutes.length();i++){
				JSONArray jLegs = ((JSONObject)jRoutes.get(i)).getJSONArray("legs");
				List<HashMap<String, String>> path = new ArrayList<>();

				for(int j=0;j<jLegs.length();j++){
					JSONArray jSteps = ((JSONObject)jLegs.get(j)).getJSONArray("steps");

					for(int k=0;k<jSteps.length();k++){
						JSONObject poly = (JSONObject) ((JSONObject)jSteps.get(k)).get("polyline");
						List<LatLng> list = decodePolyline((String) poly.get("points"));

						for(int l=0;l<list.size();l++){
							HashMap<String, String> hm = new HashMap<>();

							hm.put("lat", Double.toString(list.get(l).latitude));
							hm.put("lng", Double.toString(list.get(l).longitude));

							path.add(hm);
						}
					}
				}
				routes.add(path);
			}

		}catch(JSONException e){
			Timber.e(e);
		}catch(Exception e){
			Timber.e(e);
		}

		return routes;
	}

	/**
	 * Returns null when params is empty or params[0] is not valid JSON, for example the empty
	 * string UrlFetchTask passes on failure.
	 */
	private List<List<HashMap<String, String>>> parseJson(String... params){
		JSONObject jObject;
		List<List<HashMap<String, String>>> routes = null;

		try{
			jObject = new JSONObject(params[0]);

			routes = parseRoutes(jObject);
		}catch(Exception e){
			Timber.e(e);
		}

		return routes;
	}

	@Override
	protected final List<List<HashMap<String, String>>> doInBackground(String... jsonData){
		return parseJson(jsonData);
	}

	@Override
	protected final void onPostExecute(List<List<HashMap<String, String>>> result){
		ArrayList<LatLng> points = new ArrayList<>();

		// A null result or null path is treated as empty, so an empty RoutePathEvent is still
		// posted.
		for(int i=0;result != null && i<result.size();i++) {
			List<HashMap<String, String>> path = result.get(i);

			for(int j=0;path != null && j<path.size();j++){
				HashMap<String,String> point = path.get(j);

				double lat = Double.parseDouble(point.get("lat"));
				double lng = Double.parseDouble(point.get("lng"));
				LatLng position = new LatLng(lat, lng);

				points.add(position);
			}
		}

		eventBus.post(new RoutePathEvent(points));
	}
}
