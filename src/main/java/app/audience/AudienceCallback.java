package app.audience;

import android.content.Context;

import listener.AudienceListener;

import request.ResponseHandler;

/**
 * Holds the listener and context for the response to one audience POST.
 */
public final class AudienceCallback implements ResponseHandler {
	public final AudienceListener callback;
	public final Context context;
	
	public AudienceCallback(AudienceListener callback, Context context) {
		this.callback = callback;
		this.context = context;
	}
}
