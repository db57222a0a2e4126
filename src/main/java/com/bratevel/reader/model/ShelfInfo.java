/*
 * Mutable bean for one shelf entry: descriptive book fields, four file and image URLs each paired
 * with a size, and download progress, time, error and waiting state. Apart from two booleans,
 * every field is a String, stored exactly as given and null until set. getKey is the one derived
 * value, combining id and magType into a single string.
 */
package com.bratevel.reader.model;

/**
 * 图书架展示数据
 */
public final class ShelfInfo {
	
	private String id; // 图书ID
	private String title; // 图书名称
	private String author; // 作者
	private String cover; // 封面
	private String note; // 笔记
	private String summary; // 图书简介
	private String publisher; // 出版社
	/**
	 * publishDate is text, with no format enforced.
	 */
	private String publishDate; // 出版日期
	private String isbn; // ISBN
	private String category; // 图书类型
	private String language; // 语言
	/**
	 * price and rating are text, so numeric use needs parsing.
	 */
	private String price; // 价格
	private String rating; // 评分
	private String description; // 备注
	/**
	 * As a primitive boolean, favorite reads false until setFavorite(true) is called.
	 */
	private boolean favorite; // 是否收藏
	/**
	 * This field is read and written only through getDownStatus and setDownStatus; there is no
	 * getStatus or setStatus.
	 */
	private String status; // 图书状态
	private String format;
	/**
	 * url and cover are independent of the four web and tw URL fields below.
	 */
	private String url;
	/**
	 * tag and sortId are free text, so sorting by sortId as text puts "10" before "9".
	 */
	private String tag;
	private String sortId;
	private String magType;
	private String fileType;
	/**
	 * webFileUrl, webPicUrl, twImageUrl and twFileUrl each have a matching size field that is set
	 * separately; sizes are text, so comparing them with downloaded bytes needs parsing.
	 */
	private String webFileUrl;
	private String webFileSize;
	private String webPicUrl;
	private String webPicSize;
	/**
	 * downProgress and downTime are text, so progress arithmetic, such as a percentage, requires
	 * parsing and null handling.
	 */
	private String downProgress;
	private String downTime;
	private String twImageUrl;
	private String twImageSize;
	private String twFileUrl;
	private String twFileSize;
	/**
	 * isNew and errorState are Strings rather than booleans or enums, so callers compare their
	 * text, and null is a possible value.
	 */
	private String isNew;
	private String errorState;
	/**
	 * Reads false until setWaiting(true) is called, and is independent of the download status
	 * text.
	 */
	private boolean waiting; // 等待下载

	public final String getId() {
		return id;
	}

	public final void setId(final String id) {
		this.id = id;
	}

	public final void setFavorite(final boolean favorite) {
		this.favorite = favorite;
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

	public final String getSummary() {
		return summary;
	}

	public final void setSummary(final String summary) {
		this.summary = summary;
	}

	public final String getPublisher() {
		return publisher;
	}

	public final void setPublisher(final String publisher) {
		this.publisher = publisher;
	}

	public final String getPublishDate() {
		return publishDate;
	}

	public final void setPublishDate(final String publishDate) {
		this.publishDate = publishDate;
	}

	public final String getIsbn() {
		return isbn;
	}

	public final void setIsbn(final String isbn) {
		this.isbn = isbn;
	}

	public final String getCategory() {
		return category;
	}

	public final void setCategory(final String category) {
		this.category = category;
	}

	public final String getLanguage() {
		return language;
	}

	public final void setLanguage(final String language) {
		this.language = language;
	}

	public final String getPrice() {
		return price;
	}

	public final void setPrice(final String price) {
		this.price = price;
	}

	public final String getRating() {
		return rating;
	}

	public final void setRating(final String rating) {
		this.rating = rating;
	}

	public final void setDescription(final String description) {
		this.description = description;
	}

	public final boolean isFavorite() {
		return favorite;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDownStatus(final String status) {
		this.status = status;
	}

	public final String getDownStatus() {
		return status;
	}

	public final void setFormat(final String format) {
		this.format = format;
	}

	public final String getFormat() {
		return format;
	}

	public final void setUrl(final String url) {
		this.url = url;
	}

	public final String getUrl() {
		return url;
	}

	public final void setNote(final String note) {
		this.note = note;
	}

	public final String getNote() {
		return note;
	}

	public final void setTag(final String tag) {
		this.tag = tag;
	}

	public final String getTag() {
		return tag;
	}


	public final String getSortId() {
		return sortId;
	}

	public final void setSortId(final String sortId) {
		this.sortId = sortId;
	}

	public final String getMagType() {
		return magType;
	}

	public final void setMagType(final String magType) {
		this.magType = magType;
	}

	public final String getFileType() {
		return fileType;
	}

	public final void setFileType(final String fileType) {
		this.fileType = fileType;
	}

	public final String getWebFileUrl() {
		return webFileUrl;
	}

	public final void setWebFileUrl(final String webFileUrl) {
		this.webFileUrl = webFileUrl;
	}

	public final String getWebFileSize() {
		return webFileSize;
	}

	public final void setWebFileSize(final String webFileSize) {
		this.webFileSize = webFileSize;
	}

	public final String getWebPicUrl() {
		return webPicUrl;
	}

	public final void setWebPicUrl(final String webPicUrl) {
		this.webPicUrl = webPicUrl;
	}

	public final String getWebPicSize() {
		return webPicSize;
	}

	public final void setWebPicSize(final String webPicSize) {
		this.webPicSize = webPicSize;
	}

	public final String getDownProgress() {
		return downProgress;
	}

	public final void setDownProgress(final String downProgress) {
		this.downProgress = downProgress;
	}

	public final String getDownTime() {
		return downTime;
	}

	public final void setDownTime(final String downTime) {
		this.downTime = downTime;
	}

	public final String getTwImageUrl() {
		return twImageUrl;
	}

	public final void setTwImageUrl(final String twImageUrl) {
		this.twImageUrl = twImageUrl;
	}

	public final String getTwImageSize() {
		return twImageSize;
	}

	public final void setTwImageSize(final String twImageSize) {
		this.twImageSize = twImageSize;
	}

	public final String getTwFileUrl() {
		return twFileUrl;
	}

	public final void setTwFileUrl(final String twFileUrl) {
		this.twFileUrl = twFileUrl;
	}

	public final String getTwFileSize() {
		return twFileSize;
	}

	public final void setTwFileSize(final String twFileSize) {
		this.twFileSize = twFileSize;
	}

	public final String getIsNew() {
		return isNew;
	}

	public final void setIsNew(final String isNew) {
		this.isNew = isNew;
	}

	public final String getErrorState() {
		return errorState;
	}

	public final void setErrorState(final String errorState) {
		this.errorState = errorState;
	}

	public final boolean isWaiting() {
		return waiting;
	}

	public final void setWaiting(final boolean waiting) {
		this.waiting = waiting;
	}

	/**
	 * Joins id and magType with an underscore: id "42" and magType "3" give "42_3". String
	 * concatenation turns a null part into the text "null", so an unset magType gives "42_null".
	 * The key is recomputed on each call, so it follows any later setId or setMagType call.
	 */
	public final String getKey() {
		return id + "_" + magType;
	}

}
