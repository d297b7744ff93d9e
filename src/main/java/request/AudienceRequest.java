/*
 * A mutable data holder whose fields the caller sets after construction; precision is 0 unless
 * set.
 */
package request;

import android.content.Context;

/**
 * The body of an audience request, sent as JSON: the precision and, when known, the location.
 */
public final class AudienceRequest {
	public int precision;
	// Boxed, so that without a location these stay null and are left out of the JSON.
	public Long timestamp;
	public Double latitude;
	public Double longitude;
	public Float speed;
	public Float bearing;
	
	public AudienceRequest(Context context) {
		// The request carries nothing from the context.
	}
}
