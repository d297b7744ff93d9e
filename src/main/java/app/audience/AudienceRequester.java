/*
 * Requests audience data for a location unless a recent response is cached. It reads back the
 * update time and mapping that the response handler stored, and rounds the location to the
 * requested precision. It then picks the stored or default service URL and posts asynchronously,
 * with a handler that stores the result and calls the listener.
 */
package app.audience;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.google.gson.Gson;

import io.glimr.sdk.network.GLPostReqAsync;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import listener.AudienceListener;

import request.AudienceRequest;
import request.PostRequest;

import storage.Preferences;

public final class AudienceRequester {
	public String apiKey = "YOUR_GLIMR_API_KEY";
	public int audienceCacheSeconds = 90;
	
	public final void requestAudience(Context context, Location location, AudienceListener audienceListener, int prec) {
		// With no listener nothing is requested at all.
		if(audienceListener == null) {
			return;
		}
		
		long currentTime = new Date().getTime();
		
		long lastUpdateTime = Preferences.of(context).getLong("GLLastAudienceUpdate", 0);
		
		long diffTime = currentTime - lastUpdateTime;
		
		// Skip the request while a cached audience response is still fresh
		if (diffTime > 0) {
			// Example with the 90-second default: an update 30 s ago whose stored mapping parses
			// returns below without a request and without calling the listener. With no stored
			// update the time is 0, so the difference is large and a request is made. A
			// non-positive difference, from a clock set back, also requests.
			long secondsSinceLastPost = TimeUnit.MILLISECONDS.toSeconds(diffTime);
			if(secondsSinceLastPost < this.audienceCacheSeconds) {
				String jsonstring = Preferences.of(context).getString("GLAudienceResponseMap", null);
				HashMap<String, Object> cachedMapping = new Gson().fromJson(jsonstring, HashMap.class);
				if(cachedMapping != null) {
					return;
				}
			}
		}
		
		
		AudienceRequest request = new AudienceRequest(context);
		request.precision = prec;
		if (location != null) {
			request.timestamp = location.getTime();
			// Round the coordinates to the requested number of decimals
			double coordinate = location.getLatitude();
			double factor = Math.pow(10.0D, prec);
			// Example with prec 2: 59.33459 × 100 = 5933.459, which rounds to 5933, and 5933 / 100
			// gives 59.33.
			coordinate = Math.round(coordinate * factor) / factor;
			
			request.latitude = coordinate;
			coordinate = location.getLongitude();
			factor = Math.pow(10.0D, prec);
			coordinate = Math.round(coordinate * factor) / factor;
			
			request.longitude = coordinate;
			request.speed = location.getSpeed();
			request.bearing = location.getBearing();
		}
		
		StringBuilder urlBuilder = new StringBuilder();
		
		String serviceUrl;
		try {
			serviceUrl = Preferences.of(context).getString("GLServiceURLString", null);
			// A missing stored URL, or one outside the expected service domain, falls back to the
			// built-in endpoint.
			if(serviceUrl == null || !serviceUrl.contains("glimr.io")) {
				serviceUrl = "https://api.glimr.io/v5";
			}
		} catch(Exception e) {
			Log.e("GlimrSDK", e.getMessage());
			serviceUrl = "https://api.glimr.io/v5";
		}
		
		urlBuilder.append(serviceUrl);
		urlBuilder.append("/audience/");
		PostRequest postRequest = new PostRequest(request, urlBuilder.toString(), AudienceConfig.class);
		AudienceCallback callback = new AudienceCallback(audienceListener, context);
		new GLPostReqAsync(apiKey, callback).execute(postRequest);
	}

	
	
}
