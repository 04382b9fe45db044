/*
 * Serializable holder for one customer consent record read from a JSON object. fromJson first lets
 * Gson fill fields whose names match the keys. It then sets eight of them again with strict
 * org.json getters, so a missing or mistyped key among those eight throws JSONException.
 * templateGroupKey is set only by the Gson pass.
 */
package app.model;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerConsents implements Serializable{
	private int customerConsentId;
	private int customerConsentCreatedAt;
	private int customerConsentLocationId;
	private int templateVersionId;
	private int templateVersionLanguageId;
	private String templateGroupKey;
	private String frontendUrl;
	private String templateVersionLanguageCode;
	private String templateVersionContent;

	public static CustomerConsents fromJson(JSONObject jsonObject) throws JSONException{
		// Gson matches JSON keys to field names; fields without a key keep their defaults until
		// the assignments below.
		CustomerConsents consents = (new Gson()).fromJson(jsonObject.toString(), CustomerConsents.class);

		consents.customerConsentId = jsonObject.getInt("customerConsentId");
		consents.customerConsentCreatedAt = jsonObject.getInt("customerConsentCreatedAt");
		consents.customerConsentLocationId = jsonObject.getInt("customerConsentLocationId");
		consents.templateVersionId = jsonObject.getInt("templateVersionId");
		consents.templateVersionLanguageId = jsonObject.getInt("templateVersionLanguageId");
		consents.templateVersionLanguageCode = jsonObject.getString("templateVersionLanguageCode");
		consents.templateVersionContent = jsonObject.getString("templateVersionContent");
		consents.frontendUrl = jsonObject.getString("frontendUrl");

		return consents;
	}

	public final int getTemplateVersionId(){
		return templateVersionId;
	}
	public final int getCustomerConsentLocationId(){
		return customerConsentLocationId;
	}

	public final String getTemplateVersionLanguageCode(){
		return templateVersionLanguageCode;
	}
}
