/*
 * A serializable terms-release record built from a JSON object: Gson first maps matching fields,
 * then each field is reassigned explicitly from the JSON.
 */
package app.model;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LatestTerms implements Serializable{
	private int templateVersionId;
	private int templateLanguageId;
	private int templateVersionCreatedAt;
	private int termsReleaseId;
	private String templateLanguageCode;
	private String content;
	private String frontendUrl;

	/**
	 * Gson parses the object's string form, so jsonObject must not be null.
	 */
	public static LatestTerms fromJson(JSONObject jsonObject) throws JSONException{
		LatestTerms terms = (new Gson()).fromJson(jsonObject.toString(), LatestTerms.class);

		// These explicit reads throw JSONException when a key is missing or not convertible, so
		// fromJson fails instead of keeping Gson's defaults.
		terms.templateVersionId = jsonObject.getInt("templateVersionId");
		terms.templateLanguageId = jsonObject.getInt("templateLanguageId");
		terms.templateLanguageCode = jsonObject.getString("templateLanguageCode");
		terms.templateVersionCreatedAt = jsonObject.getInt("templateVersionCreatedAt");
		terms.termsReleaseId = jsonObject.getInt("termsReleaseId");
		terms.frontendUrl = jsonObject.getString("frontendUrl");
		terms.content = jsonObject.getString("content");

		return terms;
	}

	public final int getTemplateVersionId(){
		return templateVersionId;
	}
	public final String getTemplateLanguageCode(){
		return templateLanguageCode;
	}

	public final String getFrontendUrl(){
		return frontendUrl;
	}
}
