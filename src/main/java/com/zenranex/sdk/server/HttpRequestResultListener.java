/*
 * Callback that the request tasks take in their constructors; it receives an untyped result.
 */
package com.zenranex.sdk.server;

public interface HttpRequestResultListener {
	void onHttpRequestResult(Object result);
}
