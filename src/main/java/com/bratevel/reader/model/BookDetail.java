package com.bratevel.reader.model;

/**
 * 图书详情信息
 */
public final class BookDetail {
	
	private String cover; // 封面
	private String title; // 图书名称
	private String author; // 作者
	private String summary; // 图书简介
	private String url;

	public final String getAuthor() {
		return author;
	}

	public final void setTitle(final String title) {
		this.title = title;
	}

	public final String getCover() {
		return cover;
	}

	public final void setAuthor(final String author) {
		this.author = author;
	}

	public final String getSummary() {
		return summary;
	}

	public final void setCover(final String cover) {
		this.cover = cover;
	}

	public final String getUrl() {
		return url;
	}

	public final void setSummary(final String summary) {
		this.summary = summary;
	}

	public final void setUrl(final String url) {
		this.url = url;
	}

}
