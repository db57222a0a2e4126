/*
 * Mutable bean for a book entry: eight String fields and one int, each with a plain getter and
 * setter, storing values as given with no validation.
 */
package com.bratevel.reader.model;

/**
 * 图书基本信息
 */
public final class BookInfo {
	
	private String id; // 图书ID
	private String title; // 图书名称
	private String author; // 作者
	private String cover; // 封面
	/**
	 * Being a primitive int, appType reads 0 until setAppType is called, while every String field
	 * reads null, so an unset value cannot be told apart from an explicit 0.
	 */
	private int appType; // 应用类型
	/**
	 * name and title, and likewise iconUrl and cover, are stored independently; nothing copies one
	 * into the other.
	 */
	private String name;
	private String iconUrl;
	private String content;
	private String linkUrl;

	public final String getId() {
		return id;
	}

	public final void setAppType(final int appType) {
		this.appType = appType;
	}

	public final void setId(final String id) {
		this.id = id;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(final String title) {
		this.title = title;
	}

	public final String getAuthor() {
		return author;
	}

	public final void setAuthor(final String author) {
		this.author = author;
	}

	public final String getCover() {
		return cover;
	}

	public final void setCover(final String cover) {
		this.cover = cover;
	}

	public final int getAppType() {
		return appType;
	}


	public final String getName() {
		return name;
	}

	public final void setName(final String name) {
		this.name = name;
	}

	public final String getIconUrl() {
		return iconUrl;
	}

	public final void setIconUrl(final String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(final String content) {
		this.content = content;
	}

	public final String getLinkUrl() {
		return linkUrl;
	}

	public final void setLinkUrl(final String linkUrl) {
		this.linkUrl = linkUrl;
	}

}
