package com.bratevel.reader.html;

import java.util.List;

public final class ContentEntry {

	private String group;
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

	public final String getTitle() {
		return group;
	}

	public final void setTitle(String name) {
		group = name;
	}

	public final String getGroup() {
		return title;
	}

	public final void setGroup(String title) {
		this.title = title;
	}

	public final List getItems() {
		return items;
	}

	public final void setDate(String date) {
		this.date = date;
	}
}
