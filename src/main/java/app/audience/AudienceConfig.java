/*
 * Gson model of the audience response: an optional service URL, a map from keys to string lists,
 * and a tag list.
 */
package app.audience;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class AudienceConfig implements Serializable {
	@Expose
	@SerializedName("serviceurl")
	public String serviceUrl;
	@Expose
	@SerializedName("mapping")
	public HashMap<String, ArrayList<String>> mapping;
	@Expose
	@SerializedName("tags")
	public ArrayList<String> tags;
	
}
