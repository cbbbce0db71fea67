/*
 * Base of every request. doInBackground in a subclass calls send, which builds a JSON body from a
 * version, a method and key-value pairs. groupAccountUrl wraps that body into a signed GET URL,
 * and HttpUtils fetches the response text. onPostExecute then hands the subclass's result to the
 * listener on the main thread.
 */
package com.zenranex.sdk.server;

import android.os.AsyncTask;

import com.zenranex.sdk.common.GlobalData;
import com.zenranex.sdk.common.LJConstant;
import com.zenranex.sdk.util.HttpUtils;
import com.zenranex.sdk.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 请求任务：后台发送请求，结果交给 HttpRequestResultListener
 */
public abstract class BaseRequestTask extends AsyncTask<Object, Integer, Object> {
	private HttpRequestResultListener mListener;

	public BaseRequestTask(HttpRequestResultListener listener) {
		mListener = listener;
	}

	@Override
	protected void onPostExecute(Object result) {
		// A null listener means the result is dropped.
		if (mListener != null) {
			mListener.onHttpRequestResult(result);
		}
	}

	/** url?appid=&data=&sign=，sign 为 MD5(data + appKey) */
	public String groupAccountUrl(String url, String json) {
		GlobalData data = GlobalData.getInstance();
		try {
			// The signature covers the raw JSON before URL encoding, while the data parameter is
			// encoded. For example, {"a":"b"} is sent as %7B%22a%22%3A%22b%22%7D.
			return url + "?appid=" + data.getAppId() + "&data=" + URLEncoder.encode(json, "UTF-8")
					+ "&sign=" + MD5.getMD5(json + data.getAppKey());
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	/** 组装含 version、method 与成对键值的 json，发送后返回应答文本 */
	protected String send(String url, String method, String... keyValues) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("version", LJConstant.VersionCode);
			obj.put("method", method);
			// keyValues holds alternating keys and values; an odd count throws
			// ArrayIndexOutOfBoundsException on the last key.
			for (int i = 0; i < keyValues.length; i += 2) {
				obj.put(keyValues[i], keyValues[i + 1]);
			}
		} catch (JSONException e) {
			// A JSON error is printed and the request still goes out with the fields added so far.
			e.printStackTrace();
		}
		return HttpUtils.doGet(groupAccountUrl(url, obj.toString()));
	}
}
