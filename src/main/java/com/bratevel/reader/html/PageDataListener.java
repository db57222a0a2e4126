/*
 * Receives the article pk tag of a tapped PageView tile.
 */
package com.bratevel.reader.html;

public abstract interface PageDataListener {
	public abstract void onTagClick(String pk);
}
