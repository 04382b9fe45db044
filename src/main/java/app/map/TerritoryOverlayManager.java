/*
 * Draws territory shapes onto a GoogleMap and posts a HUD message when a destination shape is
 * tapped. drawTerritories removes the shapes from its last run, reads territories from the
 * injected provider and sorts every polygon by territory type and cutout flag. Type-0 territories
 * give a world-wide shaded layer with holes for their non-cutout polygons, separately shaded
 * cutouts, and outlines of all their polygons. Other types become translucent, clickable fills in
 * the territory's own colour. territoryByOverlay ties those clickable shapes to their Territory,
 * so the click listener registered at the end can look them up.
 */
package app.map;

import android.content.Context;
import android.graphics.Color;

import app.di.AppModule;
import app.global.LocationDataProvider;
import app.calrenor.HudMessageContentInfo;
import app.calrenor.HudMessageQueue;
import app.model.Polygon;
import app.model.Territory;

import timber.log.Timber;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.wamo.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TerritoryOverlayManager{
	protected Context context;
	protected LocationDataProvider locationProvider;
	/**
	 * Receives the HUD messages built in onOverlayClicked; injected along with context and
	 * locationProvider in the constructor.
	 */
	protected HudMessageQueue calreNor;

	private GoogleMap map;

	/**
	 * Every shape added by the last drawTerritories call, kept so the next call can take them off
	 * the map.
	 */
	private List<com.google.android.gms.maps.model.Polygon> overlays;
	/**
	 * Holds only the clickable destination shapes, keyed by the map Polygon the click listener
	 * receives.
	 */
	private Map<com.google.android.gms.maps.model.Polygon, Territory> territoryByOverlay;

	public TerritoryOverlayManager(GoogleMap map){
		super();

		AppModule.getAppComponent().inject(this);

		overlays = new ArrayList<>();
		territoryByOverlay = new HashMap<>();

		this.map = map;
	}

	/**
	 * Nine points trace a rectangle just inside ±90 latitude and ±180 longitude, with the first
	 * point repeated to close it; the points at 0 split each side into two segments.
	 */
	private static void buildWorldBoundary(PolygonOptions polygonOptions) {
		ArrayList<LatLng> boundary = new ArrayList<>(9);
		boundary.add(new LatLng(89.99000000022352, -179.99000000022352));
		boundary.add(new LatLng(0, -179.99000000022352));
		boundary.add(new LatLng(-89.99000000022352, -179.99000000022352));
		boundary.add(new LatLng(-89.99000000022352, 0));
		boundary.add(new LatLng(-89.99000000022352, 179.99000000022352));
		boundary.add(new LatLng(0, 179.99000000022352));
		boundary.add(new LatLng(89.99000000022352, 179.99000000022352));
		boundary.add(new LatLng(89.99000000022352, 0));
		boundary.add(new LatLng(89.99000000022352, -179.99000000022352));
		polygonOptions.addAll(boundary);
	}

	/**
	 * Clicks on shapes not in territoryByOverlay only log a warning.
	 */
	private void onOverlayClicked(com.google.android.gms.maps.model.Polygon overlay){
		Territory territory = territoryByOverlay.get(overlay);

		if(territory != null){
			HudMessageContentInfo hudMessageContentInfo = HudMessageContentInfo.forTerritory(territory);
			calreNor.post(hudMessageContentInfo);
		}else{
			Timber.w("Unable to create parking message. Territory is null.");
		}
	}

	public final void drawTerritories(){
		// Removing the previous shapes first keeps repeated calls from stacking duplicates on the
		// map.
		for(com.google.android.gms.maps.model.Polygon overlay : overlays){
			overlay.remove();
		}
		overlays.clear();

		List<Territory> territories = locationProvider.getTerritories();

		List<PolygonTerritoryPair> destinationOverlays = new ArrayList<>();
		List<PolygonTerritoryPair> cutouts = new ArrayList<>();
		List<PolygonTerritoryPair> cutins = new ArrayList<>();
		List<PolygonTerritoryPair> polygons = new ArrayList<>();

		for(Territory territory : territories){
			java.util.Set<Polygon> territoryPolygons = territory.getPolygons();

			for(Polygon polygon : territoryPolygons){
				// Reversing every polygon for which isClockwise is true leaves it false for each
				// one. The Territory's own Polygon is changed in place.
				if(polygon.isClockwise()){
					polygon.reverse();
				}

				// A type-0 polygon goes into polygons and into exactly one of cutouts or cutins;
				// any other type becomes a destination overlay.
				if(territory.getType() == 0){
					polygons.add(new PolygonTerritoryPair(polygon, territory));

					if(polygon.isCutout()){
						cutouts.add(new PolygonTerritoryPair(polygon, territory));
					}else{
						cutins.add(new PolygonTerritoryPair(polygon, territory));
					}
				}else{
					destinationOverlays.add(new PolygonTerritoryPair(polygon, territory));
				}
			}
		}

		PolygonOptions baseBoundary = new PolygonOptions();
		baseBoundary.fillColor(context.getResources().getColor(R.color.map_overlay_fill));
		baseBoundary.strokeWidth(0.0f);
		buildWorldBoundary(baseBoundary);

		for(PolygonTerritoryPair cutin : cutins){
			List<LatLng> coordinates = cutin.polygon.getCoordinates();

			// Each non-cutout polygon becomes a hole in the world shading, leaving the territory
			// area unshaded.
			baseBoundary.addHole(coordinates);
		}

		if(baseBoundary.getPoints().size() > 0){
			overlays.add(map.addPolygon(baseBoundary));
		}

		// Cutouts are drawn after the base layer with the same fill, so areas left open by a hole
		// are shaded again.
		for(PolygonTerritoryPair cutout : cutouts){
			PolygonOptions polygonOptions = new PolygonOptions();
			polygonOptions.fillColor(context.getResources().getColor(R.color.map_overlay_fill));
			polygonOptions.strokeWidth(0.0f);

			List<LatLng> coordinates = cutout.polygon.getCoordinates();
			polygonOptions.addAll(coordinates);

			// Polygons with no coordinates are skipped rather than added as empty shapes.
			if(polygonOptions.getPoints().size() > 0){
				com.google.android.gms.maps.model.Polygon polygon = map.addPolygon(polygonOptions);
				overlays.add(polygon);
			}
		}

		// Stroked polygons outlining the territories.
		for(PolygonTerritoryPair polygon : polygons){
			PolygonOptions polygonOptions = new PolygonOptions();

			polygonOptions.strokeColor(context.getResources().getColor(R.color.map_overlay_contour));
			polygonOptions.strokeWidth(6.0f);

			List<LatLng> coordinates = polygon.polygon.getCoordinates();
			polygonOptions.addAll(coordinates);

			if(polygonOptions.getPoints().size() > 0){
				overlays.add(map.addPolygon(polygonOptions));
			}
		}

		// Cleared only now, just before it is refilled, because the old map shapes were already
		// removed at the top.
		territoryByOverlay.clear();

		for(PolygonTerritoryPair polygon : destinationOverlays) {
			PolygonOptions polygonOptions = new PolygonOptions();
			int overlayColor = polygon.territory.getColor();
			// Keeps the territory's RGB and sets alpha to 64 of 255 (about 25% opacity); for
			// example 0xFFFF0000 becomes 0x40FF0000.
			overlayColor = Color.argb(64, Color.red(overlayColor), Color.green(overlayColor), Color.blue(overlayColor));
			polygonOptions.fillColor(overlayColor);
			polygonOptions.strokeColor(overlayColor);
			polygonOptions.strokeWidth(6.0f);

			List<LatLng> coordinates = polygon.polygon.getCoordinates();
			polygonOptions.addAll(coordinates);
			// These are the only shapes set clickable here, so they are the only ones of this
			// manager that trigger onOverlayClicked.
			polygonOptions.clickable(true);

			if(polygonOptions.getPoints().size() > 0){
				com.google.android.gms.maps.model.Polygon destinationOverlay = map.addPolygon(polygonOptions);
				territoryByOverlay.put(destinationOverlay, polygon.territory);

				overlays.add(destinationOverlay);
			}
		}

		// Registered again on every call, replacing any earlier polygon click listener on this
		// map.
		map.setOnPolygonClickListener(this::onOverlayClicked);
	}
}
