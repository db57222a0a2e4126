/*
 * Holds one parsed page layout: the page key, a map from 1-based Integer block numbers to bounds
 * strings, and the background-line list; PageView treats the map size as the tile count.
 */
package com.bratevel.reader.html;

import java.util.List;
import java.util.Map;

public final class PageTemplate {
	private String pageKey;
	private Map blockMap;
	/**
	 * Stays null when the template has only one block, since TemplateLoader reads lines only above
	 * one.
	 */
	private List bgLines;

	public final String getPageKey() {
		return this.pageKey;
	}

	public final void setPageKey(String key) {
		this.pageKey = key;
	}

	public final void setBgLines(List lines) {
		this.bgLines = lines;
	}

	public final void setBlockMap(Map map) {
		this.blockMap = map;
	}

	public final Map getBlockMap() {
		return this.blockMap;
	}

	public final List getBgLines() {
		return this.bgLines;
	}
}
