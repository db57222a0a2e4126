/*
 * Dialog click handler that removes one key from the comma-separated favorites string in
 * HtmlCache. It saves the new string to the magazine's tempFav file, drops the key from the
 * toolbar's favorite adapter, and reports the outcome in a short toast.
 */
package com.bratevel.reader.html;

import android.content.DialogInterface;
import android.widget.Toast;

import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.FileUtils;

final class CancelFavoriteListener implements DialogInterface.OnClickListener {

	final FavoriteLongClickListener owner;
	private final String favKey;

	CancelFavoriteListener(FavoriteLongClickListener favoriteLongClickListener, String item) {
		this.owner = favoriteLongClickListener;
		this.favKey = item;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The leading comma lets the first key match too. For example, "a,b," with key a becomes
		// ",a,b," and then ",b,", and substring(1) leaves "b,"; only entries followed by a comma
		// are matched.
		HtmlCache.favorites = ("," + HtmlCache.favorites).replace("," + favKey + ",", ",").substring(1);
		try {
			FileUtils.writeText(AppPaths.getBaseDir() + "/" + owner.toolbar.magId, "/html/tempFav", HtmlCache.favorites);
			owner.toolbar.favoriteAdapter.remove(favKey);
			Toast.makeText(owner.toolbar.context, "取消成功",
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(owner.toolbar.context, "取消失败",
					Toast.LENGTH_SHORT).show();
		}
	}
}
