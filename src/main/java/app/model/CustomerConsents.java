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
		CustomerConsents tamTerms = (new Gson()).fromJson(jsonObject.toString(), CustomerConsents.class);

		tamTerms.customerConsentId = jsonObject.getInt("customerConsentId");
		tamTerms.customerConsentCreatedAt = jsonObject.getInt("customerConsentCreatedAt");
		tamTerms.customerConsentLocationId = jsonObject.getInt("customerConsentLocationId");
		tamTerms.templateVersionId = jsonObject.getInt("templateVersionId");
		tamTerms.templateVersionLanguageId = jsonObject.getInt("templateVersionLanguageId");
		tamTerms.templateVersionLanguageCode = jsonObject.getString("templateVersionLanguageCode");
		tamTerms.templateVersionContent = jsonObject.getString("templateVersionContent");
		tamTerms.frontendUrl = jsonObject.getString("frontendUrl");

		return tamTerms;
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
