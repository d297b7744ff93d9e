// Stands in for the Glimr SDK's io.glimr.sdk.network.GLPostReqAsync, which no registry serves.
// A small replacement: it POSTs one request as JSON and hands the parsed reply on.
package io.glimr.sdk.network;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import request.PostRequest;
import request.ResponseHandler;

/**
 * POSTs a request as JSON with the API key to its URL, parses the reply into the request's
 * response class and hands it to the handler. On failure the handler is not called.
 */
public class GLPostReqAsync extends AsyncTask<PostRequest, Void, Object> {
	public static final String API_KEY_HEADER = "X-Api-Key";
	
	public final String apiKey;
	public final ResponseHandler handler;
	
	public GLPostReqAsync(String apiKey, ResponseHandler handler) {
		this.apiKey = apiKey;
		this.handler = handler;
	}
	
	@Override
	protected Object doInBackground(PostRequest... requests) {
		PostRequest postRequest = requests[0];
		Gson gson = new Gson();
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(postRequest.url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestProperty(API_KEY_HEADER, apiKey);
			byte[] body = gson.toJson(postRequest.request).getBytes(StandardCharsets.UTF_8);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body);
			}
			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				return null;
			}
			try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
				return gson.fromJson(reader, postRequest.responseClass);
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
	
	@Override
	protected void onPostExecute(Object result) {
		if (result != null) {
			handler.onResponse(result);
		}
	}
}
