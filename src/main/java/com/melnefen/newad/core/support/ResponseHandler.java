package com.melnefen.newad.core.support;

/**
 * Receives the answer of an ApiRequest: the body, or ApiRequest.NETWORK_UNAVAILABLE or
 * ApiRequest.ERROR. A plain instance ignores the answer.
 */
public class ResponseHandler {

	protected void onResult(String result) {

	}
}
