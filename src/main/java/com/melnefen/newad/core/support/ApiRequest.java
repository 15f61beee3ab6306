/*
 * Holds one request's context, Bundle parameters, URL, method code and sync flag. It can turn the
 * parameters into a query string or into BasicNameValuePair entries. execute hands the request,
 * together with a ResponseHandler, to a RequestRunnable.
 */
package com.melnefen.newad.core.support;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.message.BasicNameValuePair;

public class ApiRequest {


	String url;
	int method;
	Bundle params;
	private boolean synchronous = false;
	Context context;



	public ApiRequest(Context context, Bundle params, String url, int method, boolean synchronous) {

		this.params = params;
		this.url = url;
		this.method = method;
		this.synchronous = synchronous;
		this.context = context;

	}

	/**
	 * 将参数拼接成查询字符串
	 */
	String buildQuery(Bundle bundle) {
		// A null bundle gives an empty string. A non-null bundle always starts with "?", even when
		// empty, and keys come in Bundle keySet order.
		if (bundle != null) {
			StringBuilder builder = new StringBuilder();
			Iterator<String> iterator = bundle.keySet().iterator();
			while (iterator.hasNext()) {

				String key = iterator.next();
				Object v = bundle.get(key);
				if (v == null) {
					continue;
				}
				String value  = v.toString();

				builder.append(key + "=" + value);

				if (iterator.hasNext()) {
					builder.append("&");
				}

			}
			return "?" + builder.toString();

		}
		return "";

	}

	final ArrayList toNameValuePairs(Bundle parameters) {
		// Null parameters return null rather than an empty list, and keys whose value is null are
		// left out.
		if (parameters != null) {
			Iterator<String> iterator = parameters.keySet().iterator();
			ArrayList list = new ArrayList();
			while (iterator.hasNext()) {

				String key = iterator.next();
				Object v = parameters.get(key);
				if (null != v) {
					String value = v.toString();

					list.add(new BasicNameValuePair(key, value));
				}

			}
			return list;

		}
		return null;

	}

	public void execute(final ResponseHandler responseHandler) {

		// A synchronous request runs on the caller's thread. Otherwise it is queued on the shared
		// two-thread ExecutorHolder.POOL.
		if (synchronous) {
			new RequestRunnable(this,  responseHandler).run();
			
		}else {
			ExecutorHolder.POOL.submit(new RequestRunnable(this, responseHandler));
		}
		

	}

	public static String NETWORK_UNAVAILABLE = "networkunavailable";
	public static String ERROR = "error";

}
