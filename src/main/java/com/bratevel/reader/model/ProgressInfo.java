/*
 * Mutable bean combining reading-position fields (book and chapter ids, page counts, position,
 * read times) with a group of version, download and size fields. Numbers use boxed Integer and
 * Long, so every field, numeric or text, reads null until set. Nothing is validated or derived.
 */
package com.bratevel.reader.model;

/**
 * 章节阅读进度
 */
public final class ProgressInfo {
	/**
	 * Unboxing a null throws NullPointerException, for example int total = getTotalPages() before
	 * setTotalPages has been called, so callers must check for null first.
	 */
	private Integer currentPage;
	private Integer totalPages;
	private String bookId;
	private String chapterId;
	/**
	 * position is free-form text; nothing ties it to the page fields or keeps currentPage at or
	 * below totalPages.
	 */
	private String position;
	private String readTime;
	private String lastRead;
	/**
	 * updateTime is a Long while readTime and lastRead are Strings; nothing converts between the
	 * two forms.
	 */
	private Long updateTime;
	private String versionName;
	private String oemId;
	private String appId;
	private String downloadUrl;
	private String updateContent;
	/**
	 * version and latestVersion are separate Integers; comparing them with > unboxes both, so a
	 * null in either throws NullPointerException.
	 */
	private Integer version;
	private Integer latestVersion;
	/**
	 * A Long holds sizes beyond the int maximum of 2,147,483,647.
	 */
	private Long fileSize;

	public final Integer getTotalPages() {
		return totalPages;
	}

	public final void setCurrentPage(final Integer currentPage) {
		this.currentPage = currentPage;
	}

	public final void setUpdateTime(final Long updateTime) {
		this.updateTime = updateTime;
	}

	public final void setBookId(final String bookId) {
		this.bookId = bookId;
	}

	public final String getBookId() {
		return bookId;
	}

	public final void setTotalPages(final Integer totalPages) {
		this.totalPages = totalPages;
	}

	public final void setChapterId(final String chapterId) {
		this.chapterId = chapterId;
	}

	public final String getChapterId() {
		return chapterId;
	}

	public final void setPosition(final String position) {
		this.position = position;
	}

	public final String getPosition() {
		return position;
	}

	public final void setReadTime(final String readTime) {
		this.readTime = readTime;
	}

	public final String getReadTime() {
		return readTime;
	}

	public final void setLastRead(final String lastRead) {
		this.lastRead = lastRead;
	}

	public final String getLastRead() {
		return lastRead;
	}

	public final Long getUpdateTime() {
		return updateTime;
	}

	public final String getVersionName() {
		return versionName;
	}

	public final void setVersionName(final String versionName) {
		this.versionName = versionName;
	}

	public final String getOemId() {
		return oemId;
	}

	public final void setOemId(final String oemId) {
		this.oemId = oemId;
	}

	public final String getAppId() {
		return appId;
	}

	public final void setAppId(final String appId) {
		this.appId = appId;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	public final void setDownloadUrl(final String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public final String getUpdateContent() {
		return updateContent;
	}

	public final void setUpdateContent(final String updateContent) {
		this.updateContent = updateContent;
	}

	public final void setVersion(final Integer version) {
		this.version = version;
	}

	public final Integer getLatestVersion() {
		return latestVersion;
	}

	public final void setLatestVersion(final Integer latestVersion) {
		this.latestVersion = latestVersion;
	}

	public final Long getFileSize() {
		return fileSize;
	}

	public final void setFileSize(final Long fileSize) {
		this.fileSize = fileSize;
	}

}
