package com.bratevel.reader.model;

/**
 * 阅读笔记
 */
public final class NoteInfo {
	private String updateTime;
	private String createTime;
	private String content;

	public final String getContent() {
		return content;
	}

	public final void setContent(final String content) {
		this.content = content;
	}

	public final void setCreateTime(final String createTime) {
		this.createTime = createTime;
	}

	public final void setUpdateTime(final String updateTime) {
		this.updateTime = updateTime;
	}

}
