// Stand-in for fxlib's FJHttp: a small working replacement that makes the real HTTP request.
package com.fxlib.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class FJHttp {
	public static String request(String url, Map<String, String> params, String method) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
					.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		boolean post = "post".equalsIgnoreCase(method);
		HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + "?" + form).openConnection();
		if (post) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
