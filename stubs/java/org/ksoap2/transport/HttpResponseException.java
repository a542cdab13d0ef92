// Working replacement of ksoap2's HttpResponseException: a reply whose HTTP status is not 200.
package org.ksoap2.transport;

import java.io.IOException;

public class HttpResponseException extends IOException {
	private final int statusCode;

	public HttpResponseException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
