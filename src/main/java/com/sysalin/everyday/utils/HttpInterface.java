/*
 * Callback contract for an HTTP call: progress, response text, or a failure with its okhttp
 * Request.
 */
package com.sysalin.everyday.utils;

import com.squareup.okhttp.Request;

public interface HttpInterface {
	void Progress(float doub);
	void Response(String response);
	void Error(Request request,Exception e);

}
