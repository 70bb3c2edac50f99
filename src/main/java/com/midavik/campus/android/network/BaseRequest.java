/*
 * Sends GET or form-encoded POST requests. Both go through one execute step that opens a new
 * DefaultHttpClient, accepts only status 200 and returns the body as text. Any other status
 * becomes an HttpException that names the status and URL.
 */
package com.midavik.campus.android.network;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * HTTP 请求
 */
public class BaseRequest {

	/**
	 * GET url，params 作为查询参数；状态 200 时返回内容，否则抛出 HttpException
	 */
	public String getRequest(List<NameValuePair> params, String url)
			throws HttpException, IOException {
		StringBuilder query = new StringBuilder(url);
		for (int i = 0; i < params.size(); i++) {
			NameValuePair param = params.get(i);
			// The first parameter gets "?" and the rest get "&", which assumes url has no query
			// string yet; names are appended without encoding.
			query.append(i == 0 ? "?" : "&").append(param.getName()).append('=');
			// MidavikRequest 已把城市 id 之间的逗号转义为 %2C，这里保留这个转义
			query.append(URLEncoder.encode(param.getValue(), "UTF-8").replace("%252C", "%2C"));
		}
		return execute(new HttpGet(query.toString()), url);
	}

	/**
	 * POST url，params 作为表单内容（用于密码等不应出现在地址里的参数）；状态 200 时返回内容，否则抛出 HttpException
	 */
	public String postRequest(List<NameValuePair> params, String url)
			throws HttpException, IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		return execute(post, url);
	}

	private String execute(HttpUriRequest request, String url) throws HttpException, IOException {
		// A new client is made for every request, so no connections or cookies are shared between
		// calls.
		HttpResponse response = new DefaultHttpClient().execute(request);
		int status = response.getStatusLine().getStatusCode();
		// Any status other than 200, including 204 or 304, is treated as failure.
		if (status != HttpStatus.SC_OK) {
			throw new HttpException("HTTP " + status + " " + url);
		}
		// UTF-8 is used only when the response entity declares no charset of its own.
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
