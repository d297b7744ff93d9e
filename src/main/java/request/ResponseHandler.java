/*
 * The response is typed Object, so an implementation casts it to the type it expects.
 */
package request;

/**
 * Receives the parsed reply to a POST request.
 */
public interface ResponseHandler {
	void onResponse(Object response);
}
