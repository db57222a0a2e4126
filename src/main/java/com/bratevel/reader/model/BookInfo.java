package com.bratevel.reader.model;

/**
 * 图书基本信息
 */
public final class BookInfo {
	
	private String id; // 图书ID
	private String title; // 图书名称
	private String author; // 作者
	private String cover; // 封面
	private int pages; // 页数

	public final String getId() {
		return id;
	}

	public final void setPages(final int pages) {
		this.pages = pages;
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

	public final int getPages() {
		return pages;
	}

}
