package com.bratevel.reader.model;

/**
 * 章节阅读进度
 */
public final class ProgressInfo {
	private Integer currentPage;
	private Integer totalPages;
	private String bookId;
	private String chapterId;
	private String position;
	private String readTime;
	private String lastRead;
	private Long updateTime;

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
}
