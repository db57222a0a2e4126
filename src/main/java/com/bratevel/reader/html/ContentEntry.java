/*
 * Plain data holder for one content entry: key, title, content text, date and an untyped item
 * list. The date has only a setter, so this class gives no way to read it back.
 */
package com.bratevel.reader.html;

import java.util.List;

public final class ContentEntry {

	private String content;
	private String key;

	private String title;
	private String date;
	private List items;

	public final String getKey() {
		return key;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final void setItems(List items) {
		this.items = items;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final List getItems() {
		return items;
	}

	public final void setDate(String date) {
		this.date = date;
	}
}
