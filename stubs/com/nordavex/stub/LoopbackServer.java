/*
 * A stand-in for the app's log, file and statistics servers, written for this project: a small
 * HTTP server on 127.0.0.1 for tests and tries. Point the code at it through its settings (the
 * log server URL extra, the Downloader's url, the statistics host), never at the hosts the code
 * names.
 */
package com.nordavex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the files of a folder under /files/ (a "Range: bytes=a-b" request gets 206 and
 * Content-Range), takes a multipart POST to /upload, stores its part "uploadFile" in the upload
 * folder and answers "OK", and records the request line of every other request (the statistics
 * requests), answering those 200 with an empty body. A missing file answers 404.
 */
public class LoopbackServer {
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	private final File mFilesDir;
	private final File mUploadDir;
	private final HttpServer mServer;
	private final ExecutorService mExecutor = Executors.newCachedThreadPool();
	private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Starts the server on 127.0.0.1 at a free port.
	 *
	 * @param filesDir  the folder served under /files/
	 * @param uploadDir the folder that uploads are stored in
	 */
	public LoopbackServer(File filesDir, File uploadDir) throws IOException {
		mFilesDir = filesDir;
		mUploadDir = uploadDir;
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/files/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serveFile(exchange);
			}
		});
		mServer.createContext("/upload", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				storeUpload(exchange);
			}
		});
		mServer.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				mRequests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
				drain(exchange.getRequestBody());
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			}
		});
		mServer.setExecutor(mExecutor);
		mServer.start();
	}

	/** "http://127.0.0.1:&lt;port&gt;/", ending in "/" like GlobalSettingParameter.HOST_NAME. */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	public String getFileUrl(String name) {
		return getBaseUrl() + "files/" + name;
	}

	public String getUploadUrl() {
		return getBaseUrl() + "upload";
	}

	/** The recorded statistics requests, as "GET /path?query" (the query still encoded). */
	public List<String> getRequests() {
		synchronized (mRequests) {
			return new ArrayList<String>(mRequests);
		}
	}

	public void stop() {
		mServer.stop(0);
		mExecutor.shutdownNow();
	}

	private void serveFile(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/files/".length());
		File file = new File(mFilesDir, name);
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		long length = file.length();
		long start = 0;
		long end = length - 1;
		int status = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		Matcher matcher = range == null ? null : RANGE.matcher(range.trim());
		if (matcher != null && matcher.matches()) {
			start = Long.parseLong(matcher.group(1));
			if (matcher.group(2).length() > 0) {
				end = Math.min(Long.parseLong(matcher.group(2)), length - 1);
			}
			if (start > end) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
				exchange.sendResponseHeaders(416, -1);
				exchange.close();
				return;
			}
			status = 206;
			exchange.getResponseHeaders().set("Content-Range",
					"bytes " + start + "-" + end + "/" + length);
		}
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		long count = end - start + 1;
		// A zero-length body is sent as -1, which the server takes for "no body".
		exchange.sendResponseHeaders(status, count > 0 ? count : -1);
		RandomAccessFile in = new RandomAccessFile(file, "r");
		OutputStream out = exchange.getResponseBody();
		try {
			in.seek(start);
			byte[] buffer = new byte[8192];
			while (count > 0) {
				int read = in.read(buffer, 0, (int) Math.min(buffer.length, count));
				if (read < 0) {
					break;
				}
				out.write(buffer, 0, read);
				count -= read;
			}
		} catch (IOException e) {
			// The client closed the connection early, as a size request or a pause does.
		} finally {
			in.close();
			exchange.close();
		}
	}

	private void storeUpload(HttpExchange exchange) throws IOException {
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = drain(exchange.getRequestBody());
		String answer = "NO uploadFile";
		int boundaryAt = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (boundaryAt >= 0) {
			String boundary = contentType.substring(boundaryAt + "boundary=".length()).replace("\"", "");
			int semicolon = boundary.indexOf(';');
			if (semicolon >= 0) {
				boundary = boundary.substring(0, semicolon);
			}
			if (storePart(body, ("--" + boundary).getBytes("ISO-8859-1"))) {
				answer = "OK";
			}
		}
		byte[] bytes = answer.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/** Finds the part named "uploadFile" and writes it under its file name to the upload folder. */
	private boolean storePart(byte[] body, byte[] delimiter) throws IOException {
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int headersStart = at + delimiter.length + 2;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), headersStart);
			if (headersEnd < 0) {
				return false;
			}
			String headers = new String(body, headersStart, headersEnd - headersStart, "ISO-8859-1");
			int next = indexOf(body, ("\r\n" + new String(delimiter, "ISO-8859-1")).getBytes("ISO-8859-1"),
					headersEnd + 4);
			if (next < 0) {
				return false;
			}
			if (headers.contains("name=\"uploadFile\"")) {
				Matcher matcher = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
				String name = matcher.find() ? new File(matcher.group(1)).getName() : "uploadFile";
				mUploadDir.mkdirs();
				FileOutputStream out = new FileOutputStream(new File(mUploadDir, name));
				try {
					out.write(body, headersEnd + 4, next - headersEnd - 4);
				} finally {
					out.close();
				}
				return true;
			}
			at = next + 2;
		}
		return false;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			int j = 0;
			while (j < pattern.length && data[i + j] == pattern[j]) {
				j++;
			}
			if (j == pattern.length) {
				return i;
			}
		}
		return -1;
	}

	private static byte[] drain(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		in.close();
		return out.toByteArray();
	}
}
