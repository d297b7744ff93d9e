/*
 * Stores an audience response and passes it on. The mapping is saved as JSON together with the
 * current time, which the requester reads back as its freshness cache. Any service URL in the
 * response replaces the stored endpoint for later requests. The listener is called after the edits
 * are applied.
 */
package app.audience;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import listener.AudienceListener;

import request.ResponseHandler;

import storage.Preferences;

public final class AudienceCallback implements ResponseHandler {
	public final AudienceListener callback;
	public final Context context;
	
	public AudienceCallback(AudienceListener callback, Context context) {
		this.callback = callback;
		this.context = context;
	}
	
	@Override
	public final void onResponse(Object response) {
		AudienceConfig config = (AudienceConfig) response;
		SharedPreferences.Editor editor = Preferences.of(context).edit();
		editor.putString("GLAudienceResponseMap", new Gson().toJson(config.mapping));
		editor.putLong("GLLastAudienceUpdate", System.currentTimeMillis());
		// Later requests go to the service URL the response names, if any
		if(config.serviceUrl != null) {
			editor.putString("GLServiceURLString", config.serviceUrl);
		}
		editor.apply();
		callback.onAudienceResponse(config);
	}
}
