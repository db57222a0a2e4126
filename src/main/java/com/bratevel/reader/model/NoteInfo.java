/*
 * Mutable bean holding a note's text, its creation and update times, and user fields, all as
 * Strings stored exactly as the setters receive them.
 */
package com.bratevel.reader.model;

/**
 * 阅读笔记
 */
public final class NoteInfo {
	/**
	 * Both times are text with no format enforced and are set independently, so nothing guarantees
	 * that the update time follows the creation time.
	 */
	private String updateTime;
	private String createTime;
	private String content;
	private String userId;
	private String username;
	private String passwordMd5;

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


	public final String getUserId() {
		return userId;
	}

	public final void setUserId(final String userId) {
		this.userId = userId;
	}

	public final void setUsername(final String username) {
		this.username = username;
	}

	public final void setPasswordMd5(final String passwordMd5) {
		this.passwordMd5 = passwordMd5;
	}

}
