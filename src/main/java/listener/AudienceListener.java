/*
 * Callback for code that needs the audience configuration once it arrives.
 */
package listener;

import app.audience.AudienceConfig;

/**
 * Told the audience configuration once an audience request has been answered.
 */
public interface AudienceListener {
	void onAudienceResponse(AudienceConfig config);
}
