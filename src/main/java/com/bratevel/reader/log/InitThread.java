/*
 * Runs startup server requests off the main thread and reports progress by broadcasting copies of
 * one Intent with action mobile_bratevel_init_single. It first requests magazines newer than the
 * last stored key, saves them and broadcasts a status. Then it refreshes the free-magazine id list
 * in AppPaths.favorites, either caching it to an encrypted file or reading that cache back. Last,
 * it fetches two ad lists. Because msg is reused, each later broadcast also carries the extras put
 * by earlier steps.
 */
package com.bratevel.reader.log;

import android.content.Intent;
import android.os.SystemClock;

import com.bratevel.reader.net.ApiClient;
import com.bratevel.reader.download.DownloadStore;
import com.bratevel.reader.download.ResponseParser;
import com.bratevel.reader.model.BookDetail;
import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 程序启动在期刊列表中，最先的设置
 */
final class InitThread extends Thread {
	/** 程序基类 */
	final CrashApplication app;

	/**
	 * 类的构造函数初始化程序基类
	 * 
	 * @param app
	 */
	InitThread(CrashApplication app) {
		this.app = app;
	}

	/**
	 * 启动子线程请求检查是否有新期刊并更新期刊列表 获取期刊推荐广告列表 启动广告页的请求
	 */
	public final void run() {

		/** 开始时间毫秒数 */
		long start = System.currentTimeMillis();

		/** 初始化消息 */
		Intent msg = new Intent("mobile_bratevel_init_single");
		/** 初始化下载库 */
		DownloadStore store = new DownloadStore(app.getApplicationContext());

		/** 初始化API Client */
		ApiClient.init();

		/** 获取下载库中最新期刊的ID */
		String maxId = store.getLastKey();

		// A missing or empty key is sent as max_id=0, and a later step uses 0 to mean nothing is
		// stored.
		if (maxId == null || maxId.equals("")) {
			maxId = "0";

		}

		String sortIdParam = "&sort_id=6773";
		String maxIdParam = "&max_id=" + maxId;

		String url = sortIdParam + maxIdParam + "&udid="
				+ AppPaths.getDeviceId2(app.getApplicationContext())
				+ "&version="
				+ AppPaths.getVersionCode(app.getApplicationContext());

		String json = ApiClient.requestMagazines(url);

		// Pads the first phase to at least 5 s: a request taking 1200 ms leads to a 3800 ms sleep,
		// and one over 5000 ms leads to no sleep.
		long now = System.currentTimeMillis();

		/** 减去startTime实际为开始到得到结果中的时间差 */
		now = now - start;

		/** 如果now小于5000毫秒则运行睡眠 */
		if (now < 5000L) {

			SystemClock.sleep(5000L - now);

		}

		/** 解析期刊列表的http请求的返回包 */
		ResponseParser parser = new ResponseParser();

		// Status 0 with size means new items were parsed. -2 means an empty result, or a failed
		// request while items are stored. -1 means a failed request with nothing stored.
		if (json != null) {
			/** 若请求结果返回不为空 */
			ArrayList magazines = parser.parseMagazines(json);

			if (magazines.size() > 0) {
				/** 将新期刊加入数据库 */
				store.saveItems(magazines);

				msg.putExtra("status", 0);
				msg.putExtra("size", magazines.size());
				/** 广播Intent */
				app.sendBroadcast(new Intent(msg));

			} else {

				msg.putExtra("status", -2);
				app.sendBroadcast(new Intent(msg));

			}

		} else {

			/** 判断最大的期刊ID，若为0说明数据库中也没有期刊 */
			if (maxId.equals("0")) {

				msg.putExtra("status", -1);
				app.sendBroadcast(new Intent(msg));

			} else {

				msg.putExtra("status", -2);
				app.sendBroadcast(new Intent(msg));

			}

		}

		/** 获取免费杂志列表 */
		url = ApiClient.requestFreeMagazines(sortIdParam);

		// url now holds the free-list response; when it is null, favorites keeps its previous
		// value. After this, a non-empty list causes the raw response to be saved, and an empty
		// one falls back to parsing the last saved file.
		if (url != null) {

			AppPaths.favorites = parser.parseIds(url);

		}

		/** 每次都去重新请求一次limitFreeMagazine列表 */
		if (AppPaths.favorites.size() > 0) {

			/** 若请求结果返回不为空，获得基于软件根目录的外部储存盘路径 */
			File baseDir = new File(AppPaths.getBaseDir());

			if (!baseDir.exists()) {
				/** 如果文件不存在，则创建目录 */
				baseDir.mkdirs();

			}

			/** 将免费杂志保存到文件 */
			FileUtils.encryptAndWrite("6773", url,
					AppPaths.getFreeDir());

		} else {

			/** 若免费杂志无结果返回，则读取上次保存的文件 */
			json = FileUtils.decryptFile("6773", AppPaths.getFreeDir());

			if (json != null) {
				/** 若上次保存有文件，则获得列表赋给免费期刊列表 */
				AppPaths.favorites = parser.parseIds(json);

			}

		}

		msg.putExtra("status", 1);
		app.sendBroadcast(new Intent(msg));

		// Any failure here, including a null ad, is caught, so the second ad request still runs.
		try {
			/** 获取服务器的推荐期刊广告 */
			String options = "&sort_id=6773"
					+ "&version="
					+ AppPaths.getVersionCode(app.getApplicationContext())
					+ "&ad_location=1";

			url = ApiClient.requestAds(options);

			BookDetail ad = ResponseParser.parseAd(url);

			FileUtils.writeStream(AppPaths.getAdIconDir(),
					ApiClient.download(ad.getImageUrl()));

		} catch (Exception e) {
			e.printStackTrace();

		}

		String options = "&sort_id=6773"
				+ "&version="
				+ AppPaths.getVersionCode(app.getApplicationContext())
				+ "&ad_location=2";

		url = ApiClient.requestAds(options);

		AppPaths.sharedItems = ResponseParser.parseAds(url);

		// Status 2 is broadcast only when the second ad list parses to a non-empty list.
		msg.putExtra("status", 2);

		if (AppPaths.sharedItems != null && AppPaths.sharedItems.size() > 0) {

			app.sendBroadcast(new Intent(msg));

		}

	}

}
