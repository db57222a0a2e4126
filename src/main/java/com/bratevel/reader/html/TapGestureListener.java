/*
 * Single-tap handler for SelectableWebView that opens FindPicActivity when the hit-test target
 * names a .jpg or .png outside the app assets. It builds the image list from the page's
 * comma-separated pic file and passes the tapped file as the current image.
 */
package com.bratevel.reader.html;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
	final SelectableWebView view;

	TapGestureListener(SelectableWebView webView) {
		this.view = webView;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent event) {

		final WebView.HitTestResult result = view.getHitTestResult();

		// A tap with no target, or on a bundled asset, does nothing.
		if (result.getExtra() == null || result.getExtra().startsWith("file:///android_asset/")) {

		} else if (result.getExtra().contains(".jpg")
				|| result.getExtra().contains(".png")) {
			Intent intent = new Intent(view.getContext(),
					FindPicActivity.class);

			String file = result.getExtra();
			List<String> list = new ArrayList<String>();

			try {
				// The list file is pageId plus "pic" in the full data dir, and each name gets the
				// image dir prefix, so "a.jpg,b.jpg" gives dir+a.jpg and dir+b.jpg. If the read
				// fails, the list holds only the tapped file.
				String content = FileUtils.readTextFile(AppPaths
						.getTempFullDatasDir(view.magId)
						+ "/"	+ view.pageId + "pic");
				String[] names = content.split(",");
				String dir = AppPaths.getTempImagesDir(view.magId);
				for (String s : names) {
					list.add(dir + s);
				}
			} catch (Exception e) {
				e.printStackTrace();
				list.add(file.replace("file://", ""));
			}

			intent.putExtra("imgList", (ArrayList<String>) list);
			file = file.replace("file://", "").replace("//", "/");
			intent.putExtra("currImg", file);
			view.getContext().startActivity(intent);
		}
		// Returning false leaves the tap unconsumed, so SelectableWebView still handles it and
		// passes it to the WebView.
		return false;
	}
}
