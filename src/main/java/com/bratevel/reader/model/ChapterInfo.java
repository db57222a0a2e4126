/*
 * Mutable bean for a chapter entry that also carries book-level details, identifiers, sizes,
 * prices, a year range and two lists. Twenty-eight fields are Strings and two are raw ArrayLists.
 * Setters store values as given, and nothing checks one field against another.
 */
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
	/**
	 * bookId, chapterId and id are three separate identifiers, and none is derived from another.
	 */
	private String bookId; // 所属图书ID
	private String chapterId; // 图书章节ID
	private String name; // 章节名称
	private String url; // 章节链接
	/**
	 * path and url are independent; setting one does not update the other.
	 */
	private String path; // 路径
	/**
	 * format is free text, and no allowed set of values is checked.
	 */
	private String format;
	/**
	 * size, pdfSize and artSize are text, so no unit or numeric form is enforced; callers must
	 * parse them and allow for null.
	 */
	private String size;
	/**
	 * Raw ArrayList, so the element type is unchecked and readers cast each element. setImages
	 * keeps the caller's list itself and getImages returns that same instance, so a change made on
	 * either side is shared.
	 */
	private ArrayList images;
	private String id;
	private String description;
	private String webPicUrl;
	/**
	 * addTime and date are both kept as text and set separately.
	 */
	private String addTime;
	private String pdfSize;
	private String artSize;
	/**
	 * Prices are text with no currency or numeric form enforced, so comparing or summing them
	 * requires parsing first.
	 */
	private String yearPrice;
	private String halfYearPrice;
	private String price;
	private String sortId;
	/**
	 * endYear and beginYear are independent strings; nothing checks that the range is ordered.
	 */
	private String endYear;
	private String beginYear;
	/**
	 * halfYearNum is also text, and nothing relates it to halfYearPrice.
	 */
	private String halfYearNum;
	/**
	 * Shares lists the same way as images: the list passed to setContents is the one getContents
	 * returns.
	 */
	private ArrayList contents;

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


	public final String getId() {
		return id;
	}

	public final void setId(final String id) {
		this.id = id;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(final String description) {
		this.description = description;
	}

	public final String getWebPicUrl() {
		return webPicUrl;
	}

	public final void setWebPicUrl(final String webPicUrl) {
		this.webPicUrl = webPicUrl;
	}

	public final String getAddTime() {
		return addTime;
	}

	public final void setAddTime(final String addTime) {
		this.addTime = addTime;
	}

	public final String getPdfSize() {
		return pdfSize;
	}

	public final void setPdfSize(final String pdfSize) {
		this.pdfSize = pdfSize;
	}

	public final String getArtSize() {
		return artSize;
	}

	public final void setArtSize(final String artSize) {
		this.artSize = artSize;
	}

	public final String getYearPrice() {
		return yearPrice;
	}

	public final void setYearPrice(final String yearPrice) {
		this.yearPrice = yearPrice;
	}

	public final String getHalfYearPrice() {
		return halfYearPrice;
	}

	public final void setHalfYearPrice(final String halfYearPrice) {
		this.halfYearPrice = halfYearPrice;
	}

	public final String getPrice() {
		return price;
	}

	public final void setPrice(final String price) {
		this.price = price;
	}

	public final void setSortId(final String sortId) {
		this.sortId = sortId;
	}

	public final String getEndYear() {
		return endYear;
	}

	public final void setEndYear(final String endYear) {
		this.endYear = endYear;
	}

	public final String getBeginYear() {
		return beginYear;
	}

	public final void setBeginYear(final String beginYear) {
		this.beginYear = beginYear;
	}

	public final String getHalfYearNum() {
		return halfYearNum;
	}

	public final void setHalfYearNum(final String halfYearNum) {
		this.halfYearNum = halfYearNum;
	}

	public final ArrayList getContents() {
		return contents;
	}

	public final void setContents(final ArrayList contents) {
		this.contents = contents;
	}

}
