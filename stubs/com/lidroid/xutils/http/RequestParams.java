// Stand-in for the xUtils request parameters, written from their callers here.
package com.lidroid.xutils.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<String[]> bodyParams = new ArrayList<String[]>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	/** The body parameters as application/x-www-form-urlencoded text (UTF-8), in the order added; a null value sends the name alone. */
	public String toFormBody() {
		StringBuilder sb = new StringBuilder();
		for (String[] p : bodyParams) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(p[0], StandardCharsets.UTF_8));
			if (p[1] != null)
				sb.append('=').append(URLEncoder.encode(p[1], StandardCharsets.UTF_8));
		}
		return sb.toString();
	}
}
