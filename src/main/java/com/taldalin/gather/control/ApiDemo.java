/*
 * Sends a signed, form-encoded POST to the update endpoint and returns the first line of the
 * reply. The authkey is the lowercase hex MD5 of the request JSON text followed by the app secret,
 * and the JSON itself goes URL-encoded in the request field. The endpoint comes from the
 * gather.update.url system property when it is set.
 */
package com.taldalin.gather.control;

import com.priravan.common.util.LogUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ApiDemo {

	/**
	 * 发送请求
	 * 
	 * @param request
	 *            请求数据
	 * @param appsecret
	 *            安智市场接入appsecret
	 */
	public static String sendRequest(JSONObject request, String appsecret)
			throws IOException {
		URL url = new URL(System.getProperty("gather.update.url", "http://m.priravan.com/interface/update.php"));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestMethod("POST");
		conn.setUseCaches(false);
		conn.setInstanceFollowRedirects(true);
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		conn.connect();
		// The hash is taken over the unencoded JSON text, not over the URL-encoded form that goes
		// on the wire.
		String authkey = getStringMd5(request + appsecret);
		String paramsStr = "authkey=" + authkey + "&" + "request="
				+ URLEncoder.encode(request.toString(), "utf-8");
		LogUtils.d("<----------------reqeust begin---------------->");
		LogUtils.d(paramsStr);
		LogUtils.d("<----------------reqeust end---------------->");
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		out.writeBytes(paramsStr);
		out.flush();
		out.close();

		LogUtils.d("ResponseHeader: " + getResponseHeader(conn) + "\n code: "
				+ conn.getResponseCode());

		// Stays null for any non-200 status or an empty body, so callers must treat null as no
		// answer; only the first line is kept, though every line is logged.
		String result = null;
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			String line;
			LogUtils.d("<----------------response begin---------------->");
			while ((line = reader.readLine()) != null) {
				if (result == null) {
					result = line; // 仅获取第一行数据
				}
				LogUtils.d(line);
			}
			LogUtils.d("<----------------response end---------------->");
			reader.close();
		}
		conn.disconnect();

		return result;
	}

	/**
	 * Each digest byte becomes two hex digits, giving 32 characters; a byte of -1 formats as ff.
	 * If the digest cannot be computed, the error is printed and an empty string is returned. The
	 * bytes come from the platform default charset.
	 */
	public static String getStringMd5(String str) {
		StringBuilder builder = new StringBuilder();
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("md5");
			md.update(str.getBytes());
			byte[] digest = md.digest();
			for (byte b : digest) {
				builder.append(String.format("%02x", b)); // 转换16进制
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return builder.toString();
	}

	private static String getResponseHeader(HttpURLConnection conn) {
		Map<String, List<String>> headers = conn.getHeaderFields();
		int size = headers.size();
		StringBuilder headerSb = new StringBuilder();
		// Walks the headers by index; on HttpURLConnection index 0 usually has a null key and the
		// status line as its value, so the first entry prints as null:HTTP/1.1 200 OK.
		for (int i = 0; i < size; i++) {
			String header = conn.getHeaderFieldKey(i);
			String value = conn.getHeaderField(i);
			headerSb.append(header).append(":").append(value).append("\n");
		}
		return headerSb.toString();
	}
}
