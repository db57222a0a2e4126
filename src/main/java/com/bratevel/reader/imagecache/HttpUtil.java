/*
 * Performs HTTP GET and multipart POST through Commons HttpClient, returning the body as a String,
 * or null on a non-200 status or on failure. Every attempt builds a new client with 20-second
 * timeouts and UTF-8, and releases its connection afterward. get and postForm try up to twice, one
 * second apart, and retry only on exceptions; getOnce tries once.
 */
package com.bratevel.reader.imagecache;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public final class HttpUtil {
	/**
	 * Milliseconds, used for the connection timeout and for the socket read timeout on both the
	 * client and each request.
	 */
	private static final int TIMEOUT = 20000;

	private static HttpClient createClient() {
		HttpClient client = new HttpClient();
		// The library's default retry handler may retry a failed method inside executeMethod
		// before any exception reaches the retry loops below.
		client.getParams().setParameter("http.method.retry-handler", new DefaultHttpMethodRetryHandler());
		client.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT);
		client.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUT);
		client.getParams().setContentCharset("UTF-8");
		return client;
	}

	public static String get(String url) {
		return getWithRetry(url);
	}

	// POST 表单请求
	public static String postForm(String url, Map params,
			Map files) {
		String response = null;
		// Two attempts in total: the first failure makes errorCount 1, which is below 2, so the
		// code sleeps and retries; the second failure makes it 2 and breaks.
		int MAXERROR = 2;
		// 根据参数的数量生成pair数组
		int pairsize = (params == null) ? 0 : params.size();
		int filesize = (files == null) ? 0 : files.size();
		// One slot per parameter and per file, in map iteration order: for example, two params and
		// one file give three parts, with the strings at 0 and 1 and the file at 2.
		Part pairs[] = new Part[pairsize
				+ filesize];
		int pairnum = 0;
		if (params != null) {
			Iterator iter = params.keySet().iterator();
			pairnum = 0;
			while (iter.hasNext()) {
				String name = (String) iter.next();
				// String.valueOf sends a null value as the text "null".
				String value = String.valueOf(params.get(name));
				pairs[pairnum++] = new StringPart(name, value,
						"UTF-8");
			}
		}
		// 文件部分
		if (files != null) {
			Iterator iter = files.keySet().iterator();
			while (iter.hasNext()) {
				String name = (String) iter.next();
				try {
					pairs[pairnum++] = new FilePart(name,
							(File) files.get(name));
					System.out.println(((File) files.get(name))
							.getAbsolutePath());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// A missing file aborts before any network attempt is made.
					return null;
				}
			}
		}
		int errorCount = 0;
		PostMethod request = null;
		while (true) {
			try {
				// The client, request and entity are rebuilt on each attempt from the same parts
				// array.
				HttpClient http = createClient();
				request = new PostMethod(url);
				request.getParams().setSoTimeout(TIMEOUT);
				request.setRequestHeader("Host", "www.bookstore.example");
				request.setRequestHeader("Connection", "Keep-Alive");
				MultipartRequestEntity entity = new MultipartRequestEntity(
						pairs, request.getParams());
				request.setRequestEntity(entity);
				// A non-200 status leaves response null and still breaks, so only exceptions are
				// retried.
				if (http.executeMethod(request) == 200) {
					response = request.getResponseBodyAsString();
				}
				break;
			} catch (HttpException e) {
				e.printStackTrace();
				if (++errorCount < MAXERROR) {
					try {
						// An interruption during the pause is swallowed and the retry goes ahead.
						Thread.sleep(1000);
					} catch (Exception e2) {
					}
				} else {
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (++errorCount < MAXERROR) {
					try {
						Thread.sleep(1000);
					} catch (Exception e2) {
					}
				} else {
					break;
				}
			} finally {
				if (request != null) {
					// Runs on every pass, including the break paths, so each attempt gives back
					// its connection.
					request.releaseConnection();
				}
			}
		}
		return response;
	}

	// GET 请求
	public static String getOnce(String url) {
		// Single attempt: any exception is printed and null is returned.
		String response = null;

		GetMethod request = null;
		try {
			HttpClient http = createClient();
			request = createRequest(url);
			if (http.executeMethod(request) == 200) {
				response = request.getResponseBodyAsString();
			}
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			if (request != null) {
				request.releaseConnection();
			}
		}

		return response;
	}

	private static GetMethod createRequest(String url) {

		Log.i("hehe", url);
		GetMethod request = new GetMethod(url);
		request.getParams().setSoTimeout(TIMEOUT);
		request.setRequestHeader("Host", "www.bookstore.example");
		request.setRequestHeader("Connection", "Keep-Alive");
		return request;
	}

	// 执行 GET 请求，多次尝试
	private static String getWithRetry(String url) {

		// Same two-attempt scheme as postForm, but without a request body.
		String response = null;
		int errorCount = 0;
		int MAXERROR = 2;
		GetMethod request = null;
		while (true) {

			try {
				HttpClient http = createClient();
				request = createRequest(url);

				if (http.executeMethod(request) == 200) {
					response = request.getResponseBodyAsString();
				}
				break;
			} catch (HttpException e) {
				e.printStackTrace();
				if (++errorCount < MAXERROR) {
					try {
						Thread.sleep(1000);
					} catch (Exception e2) {
					}
				} else {
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (++errorCount < MAXERROR) {
					try {
						Thread.sleep(1000);
					} catch (Exception e2) {
					}
				} else {
					break;
				}
			} finally {
				if (request != null) {
					request.releaseConnection();
				}
			}

		}

		return response;
	}

}
