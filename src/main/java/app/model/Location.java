/*
 * Serializable location model built from JSON and indexed by its id through IndexedModel. fromJson
 * reads the terms list, id, position and support fields. Address, description, title, type and
 * zipCode are not read there and stay null unless copyFrom brings them in. The LatLng lives in a
 * transient field, so readObject and writeObject carry it as two extra doubles after the default
 * fields. getTermsFor throws when no terms match a language, and hasTermsFor turns that into
 * false.
 */
package app.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Location implements IndexedModel, Serializable{
    private String address;
    private String city;
    private String description;
    private String imageURL;
    private String supportPhoneNumber;
    private String supportMail;
    private String title;
    private String type;
    private String zipCode;
    private int acceptTermsRequired;
    private int id;
    private int showInLocationSelector;
    private Set<LatestTerms> latestTerms;
    /**
     * Left out of default serialization; writeObject and readObject write and read it by hand.
     */
    private transient LatLng position;

    /**
     * Private, so instances come only from fromJson.
     */
    private Location(int locationId, Set<LatestTerms> latestTerms){
        super();

        this.id = locationId;
        this.latestTerms = latestTerms;
    }

    public static Location fromJson(JSONObject jsonObject) throws JSONException {
        JSONArray termsArray = jsonObject.getJSONArray("latestTerms");
        Set<LatestTerms> termsSet = new HashSet<>();
        for(int i = 0; i < termsArray.length(); i++){
            JSONObject object = termsArray.getJSONObject(i);
            termsSet.add(LatestTerms.fromJson(object));
        }
        Location location = new Location(jsonObject.getInt("locationId"), termsSet);
        double lat = jsonObject.getDouble("lat");
        double lon = jsonObject.getDouble("lon");
        location.position = new LatLng(lat, lon);
        location.supportPhoneNumber = jsonObject.getString("supportPhoneNumber");
        location.supportMail = jsonObject.getString("supportMail");
        location.city = jsonObject.getString("city");
        location.imageURL = jsonObject.getString("imageURL");
        location.acceptTermsRequired = jsonObject.getInt("acceptTermsRequired");
        // A missing or non-integer value falls back to 1, as does any other JSONException from
        // getInt.
        try{
            location.showInLocationSelector = jsonObject.getInt("showInLocationSelector");
        }catch (JSONException ex){
            // if no such parameter then just show always
            location.showInLocationSelector = 1;
        }
        return location;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Must read in the order writeObject writes: latitude, then longitude.
        double lat = in.readDouble();
        double lon = in.readDouble();
        this.position = new LatLng(lat, lon);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // position must be non-null here; fromJson always sets it.
        out.writeDouble(this.position.latitude);
        out.writeDouble(this.position.longitude);
    }

    /**
     * Scans the set and returns the first match. If two terms share a code, the HashSet's
     * iteration order decides which one is returned.
     */
    public final LatestTerms getTermsFor(String langCode){
        for(LatestTerms lt : this.latestTerms){
            if(lt.getTemplateLanguageCode().equals(langCode)){
                return lt;
            }
        }
        throw new IllegalArgumentException("No terms for lang code; check for existence of ToS before!");
    }

    @Override
    public final Integer getIndex() {
        return id;
    }

    @Override
    public final void copyFrom(IndexedModel src) {
        // The cast throws ClassCastException for any other IndexedModel. The position and terms
        // set are shared by reference with src, not copied.
        Location s = ((Location) src);
        this.address = s.address;
        this.city = s.city;
        this.description = s.description;
        this.imageURL = s.imageURL;
        this.title = s.title;
        this.zipCode = s.zipCode;
        this.type = s.type;
        this.id = s.id;
        this.position = s.position;
        this.acceptTermsRequired = s.acceptTermsRequired;
        this.supportPhoneNumber = s.supportPhoneNumber;
        this.supportMail = s.supportMail;
        this.showInLocationSelector = s.showInLocationSelector;
        this.latestTerms = s.latestTerms;
    }

    public final String getCity() {
        return city;
    }

    public final boolean hasTermsFor(String langCode){
        try{
            // getTermsFor never returns null, so this is true whenever it does not throw.
            return getTermsFor(langCode) != null;
        }catch(IllegalArgumentException ex){
            return false;
        }
    }

	public final String getImageUrl() {
		return imageURL;
	}

    public final String getSupportPhoneNumber() {
        return supportPhoneNumber;
    }

    public final String getSupportMail() {
        return supportMail;
    }

    public final boolean isTermsRequired() {
        // Only the value 1 counts as required; 0 or any other value gives false.
        return acceptTermsRequired == 1;
    }

    public final LatLng getPosition(){
        return position;
    }

	public final int getId() {
		return id;
	}

	public final Set<LatestTerms> getLatestTerms() {
		return latestTerms;
	}

    public final boolean isShownInLocationSelector() {
        // Missing values were set to 1 by fromJson, so such locations are shown.
        return this.showInLocationSelector == 1;
    }
}
