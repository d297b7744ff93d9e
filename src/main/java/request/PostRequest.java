/*
 * Bundles what one POST needs: the object to serialise, the url it goes to, and the class to parse
 * the reply into.
 */
package request;

/**
 * One POST: the object sent as JSON, the URL it goes to and the class the reply is parsed into.
 */
public final class PostRequest {
	public final Object request;
	public final String url;
	public final Class<?> responseClass;
	
	public PostRequest(Object request, String url, Class<?> responseClass) {
		this.request = request;
		this.url = url;
		this.responseClass = responseClass;
	}
}
