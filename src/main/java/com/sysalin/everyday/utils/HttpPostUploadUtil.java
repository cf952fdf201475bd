/*
 * Builds a multipart/form-data POST by hand over HttpURLConnection. Each non-null text entry, then
 * each non-null file entry, becomes one part opened by BOUNDARY, and a closing boundary ends the
 * body. The whole reply is read back as UTF-8 text. Any exception is logged and makes the method
 * return null.
 */
package com.sysalin.everyday.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * multipart/form-data 上传，同步执行，要在子线程里调用。
 */
public class HttpPostUploadUtil {
	private static final String tag = "HttpPostUploadUtil";
	/**
	 * Fixed once when the class loads, so every upload in the process uses the same boundary.
	 */
	private static final String BOUNDARY = "---------------------------"
			+ System.currentTimeMillis();

	/**
	 * 上传
	 * 
	 * @param urlStr
	 *            地址
	 * @param textMap
	 *            文本字段
	 * @param fileMap
	 *            文件字段，value是本地文件路径
	 * @return 服务器返回的内容，出错返回null
	 */
	public static String formUpload(String urlStr, Map<String, String> textMap,
			Map<String, String> fileMap) {
		String res = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			// This boundary must match the "--" + BOUNDARY lines written into the body, or the
			// server cannot split the parts.
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + BOUNDARY);

			OutputStream out = new DataOutputStream(conn.getOutputStream());
			// 文本字段
			if (textMap != null) {
				for (Map.Entry<String, String> entry : textMap.entrySet()) {
					String value = entry.getValue();
					// A null value means the field is not sent at all, rather than sent empty.
					if (value == null) {
						continue;
					}
					StringBuilder sb = new StringBuilder();
					sb.append("--").append(BOUNDARY).append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"")
							.append(entry.getKey()).append("\"\r\n\r\n");
					sb.append(value).append("\r\n");
					out.write(sb.toString().getBytes("UTF-8"));
				}
			}
			// 文件字段
			if (fileMap != null) {
				for (Map.Entry<String, String> entry : fileMap.entrySet()) {
					String path = entry.getValue();
					if (path == null) {
						continue;
					}
					File file = new File(path);
					StringBuilder sb = new StringBuilder();
					sb.append("--").append(BOUNDARY).append("\r\n");
					// A file part differs from a text part only by the filename attribute and its
					// own Content-Type line; the blank line after them starts the raw bytes.
					sb.append("Content-Disposition: form-data; name=\"")
							.append(entry.getKey()).append("\"; filename=\"")
							.append(file.getName()).append("\"\r\n");
					sb.append("Content-Type: ").append(contentType(file.getName()))
							.append("\r\n\r\n");
					out.write(sb.toString().getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					in.close();
					// This CRLF ends the file part before the next boundary.
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			// The trailing "--" marks this as the last boundary of the body.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();

			// 读取返回数据
			StringBuilder strBuf = new StringBuilder();
			// Lines are rejoined with \n, so the reply's original line endings are not kept.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				strBuf.append(line).append("\n");
			}
			reader.close();
			res = strBuf.toString();
			Log.d(tag, "上传返回：" + res);
		} catch (Exception e) {
			Log.e(tag, "上传出错：" + urlStr, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return res;
	}

	/**
	 * 按后缀给文件类型，不认识的当jpeg
	 */
	private static String contentType(String name) {
		// Matching ignores case: photo.PNG gives image/png, and photo.webp falls back to
		// image/jpeg.
		String n = name.toLowerCase();
		if (n.endsWith(".png")) {
			return "image/png";
		} else if (n.endsWith(".gif")) {
			return "image/gif";
		}
		return "image/jpeg";
	}
}
