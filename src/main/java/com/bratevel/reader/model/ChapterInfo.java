package com.bratevel.reader.model;

import java.util.ArrayList;

/**
 * 图书章节信息
 */
public final class ChapterInfo {
	
	private String title; // 图书名称
	private String author; // 作者
	private String cover; // 封面
	private String isbn; // ISBN
	private String date; // 日期
	private String category; // 图书类型
	private String status; // 状态
	private String summary; // 图书简介
	private String bookId; // 所属图书ID
	private String chapterId; // 图书章节ID
	private String name; // 章节名称
	private String url; // 章节链接
	private String path; // 路径
	private String format;
	private String size;
	private ArrayList images;

	public final String getTitle() {
		return title;
	}

	public final void setTitle(final String title) {
		this.title = title;
	}

	public final void setImages(final ArrayList images) {
		this.images = images;
	}

	public final String getChapterId() {
		return chapterId;
	}

	public final void setBookId(final String bookId) {
		this.bookId = bookId;
	}

	public final String getName() {
		return name;
	}

	public final void setChapterId(final String chapterId) {
		this.chapterId = chapterId;
	}

	public final String getUrl() {
		return url;
	}

	public final void setName(final String name) {
		this.name = name;
	}

	public final String getPath() {
		return path;
	}

	public final void setUrl(final String url) {
		this.url = url;
	}

	public final ArrayList getImages() {
		return images;
	}

	public final void setPath(final String path) {
		this.path = path;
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

	public final String getSummary() {
		return summary;
	}

	public final void setSummary(final String summary) {
		this.summary = summary;
	}

	public final String getDate() {
		return date;
	}

	public final void setDate(final String date) {
		this.date = date;
	}

	public final String getCategory() {
		return category;
	}

	public final void setIsbn(final String isbn) {
		this.isbn = isbn;
	}

	public final String getStatus() {
		return status;
	}

	public final void setCategory(final String category) {
		this.category = category;
	}

	public final String getFormat() {
		return format;
	}

	public final void setStatus(final String status) {
		this.status = status;
	}

	public final String getSize() {
		return size;
	}

	public final void setFormat(final String format) {
		this.format = format;
	}

	public final void setSize(final String size) {
		this.size = size;
	}

}
