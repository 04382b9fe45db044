/*
 * A serializable map point record with descriptive text, image URLs and coordinates exposed as a
 * LatLng.
 */
package app.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

public class PointOfInterest implements Serializable{
	private String zipCode;

	private ArrayList<String> images;

	private Double lat;
	private Double lon;

	private Integer id;

	private String address;
	private String city;
	private String description;
	private String title;
	private String type;
	private String pinNormalImageURL;

	public final Integer getId(){
		return id;
	}

	/**
	 * Unboxes lat and lon, so a null coordinate throws NullPointerException here.
	 */
	public final LatLng getLatLng(){
		return new LatLng(lat, lon);
	}

	public final String getTitle() {
		return title;
	}

	public final String getDescription() {
		return description;
	}

	public final String getAddress() {
		return address;
	}

	public final String getPinNormalImageUrl(){
		return pinNormalImageURL;
	}

	/**
	 * Returns null for an empty list; a null images list throws instead.
	 */
	public final String getFirstImage(){
		if (images.size() > 0){
			return images.get(0);
		}
		return null;
	}

}
