/*
 * Sends URL-encoded form POSTs and returns the body as a string, with "0" standing for failure.
 * doPost and doPostEx go straight to post, while doPostWithSign first appends an MD5 sign of the
 * unencoded pairs. join builds both the signed string and the request body.
 */
package chongqing.com.cn.common.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * POST 表单（UTF-8），返回响应内容，任何失败返回 "0"。
 * 设置了系统属性 chongqing.server（如 http://127.0.0.1:8686）时，请求发往该地址，保留原 URL 的路径和查询串。
 */
public class HttpUtil {

	public static String doPost(String url, List<NameValuePair> params, Context context) {
		return post(url, params);
	}

	public static String doPostEx(String url, List<NameValuePair> params, Context context) {
		return post(url, params);
	}

	/** 追加 sign：按顺序拼成 name=value&...（值不编码）的 UTF-8 字节的 MD5，小写十六进制 */
	public static String doPostWithSign(String url, List<NameValuePair> params, Context context) {
		// A copy is extended so the caller's list does not gain the sign pair.
		List<NameValuePair> all = new ArrayList<NameValuePair>(params);
		try {
			StringBuilder hex = new StringBuilder();
			// The sign covers only the pairs passed in, not itself: for a=1 and b=x y it hashes
			// a=1&b=x y, while the body sends a=1&b=x+y&sign=….
			for (byte b : MessageDigest.getInstance("MD5").digest(join(params, false).getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			all.add(new BasicNameValuePair("sign", hex.toString()));
		} catch (Exception e) {
			return "0";
		}
		return post(url, all);
	}

	private static String join(List<NameValuePair> params, boolean encode) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair p : params) {
			// A null value becomes an empty string, giving name= in the output; names are never
			// encoded.
			String value = p.getValue() == null ? "" : p.getValue();
			sb.append(sb.length() == 0 ? "" : "&").append(p.getName()).append('=')
					.append(encode ? URLEncoder.encode(value, "UTF-8") : value);
		}
		return sb.toString();
	}

	private static String post(String url, List<NameValuePair> params) {
		try {
			String server = System.getProperty("chongqing.server");
			if (server != null && !"".equals(server)) {
				// getFile keeps the path and query; stripping the server's trailing slashes leaves
				// a single slash before the path.
				url = server.replaceAll("/+$", "") + new URL(url).getFile();
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(join(params, true).getBytes("UTF-8"));
			out.close();
			// Anything but 200 is reported as "0" without reading the body, so callers see the
			// same value as for a body that is exactly 0.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "0";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				body.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			return body.toString("UTF-8");
		} catch (Exception e) {
			return "0";
		}
	}
}
