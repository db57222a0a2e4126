package com.bratevel.reader.imagecache;

import a.a.a.a.c.a.g;
import a.a.a.a.c.f;
import a.a.a.a.k;
import a.a.a.a.p;
import a.a.a.a.t;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public final class HttpUtil {
	private static p createClient() {
		p client = new p();
		client.b().a("http.method.retry-handler", new k((byte) 0));
		client.a().a().i();
		client.a().a().c();
		client.b().f("UTF-8");
		return client;
	}

	public static String get(String url) {
		return getWithRetry(url);
	}

	// POST 表单请求
	public static String postForm(String url, Map params,
			Map files) {
		String response = null;
		int MAXERROR = 2;
		// 根据参数的数量生成pair数组
		int pairsize = (params == null) ? 0 : params.size();
		int filesize = (files == null) ? 0 : files.size();
		a.a.a.a.c.a.d pairs[] = new a.a.a.a.c.a.d[pairsize
				+ filesize];
		int pairnum = 0;
		if (params != null) {
			Iterator iter = params.keySet().iterator();
			pairnum = 0;
			while (iter.hasNext()) {
				String name = (String) iter.next();
				String value = String.valueOf(params.get(name));
				pairs[pairnum++] = new g(name, value,
						"UTF-8");
			}
		}
		// 文件部分
		if (files != null) {
			Iterator iter = files.keySet().iterator();
			while (iter.hasNext()) {
				String name = (String) iter.next();
				try {
					pairs[pairnum++] = new a.a.a.a.c.a.a_2(name,
							(File) files.get(name));
					System.out.println(((File) files.get(name))
							.getAbsolutePath());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		int errorCount = 0;
		f request = null;
		while (true) {
			try {
				p http = createClient();
				request = new f(url);
				request.i().k();
				request.a("Host", "www.bookstore.example");
				request.a("Connection", "Keep-Alive");
				a.a.a.a.c.a.c entity = new a.a.a.a.c.a.c(
						pairs, request.i());
				request.a(entity);
				if (http.a(request) == 200) {
					response = request.o();
				}
				break;
			} catch (t e) {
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
					request.p();
				}
			}
		}
		return response;
	}

	// GET 请求
	public static String getOnce(String url) {
		String response = null;

		a.a.a.a.c.d request = null;
		try {
			p http = createClient();
			request = createRequest(url);
			if (http.a(request) == 200) {
				response = request.o();
			}
		} catch (t e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			if (request != null) {
				request.p();
			}
		}

		return response;
	}

	private static a.a.a.a.c.d createRequest(String url) {

		Log.i("hehe", url);
		a.a.a.a.c.d request = new a.a.a.a.c.d(url);
		request.i().k();
		request.a("Host", "www.bookstore.example");
		request.a("Connection", "Keep-Alive");
		return request;
	}

	// 执行 GET 请求，多次尝试
	private static String getWithRetry(String url) {

		String response = null;
		int errorCount = 0;
		int MAXERROR = 2;
		a.a.a.a.c.d request = null;
		while (true) {

			try {
				p framework = createClient();
				request = createRequest(url);

				if (framework.a(request) == 200) {
					response = request.o();
				}
				break;
			} catch (t e) {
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
					request.p();
				}
			}

		}

		return response;
	}

}
