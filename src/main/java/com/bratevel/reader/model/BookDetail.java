/*
 * Mutable bean whose five String fields stay null until set; setters store values as given, with
 * no checks.
 */
package com.bratevel.reader.model;

/**
 * 广告信息
 */
public final class BookDetail {
	
	private String imageUrl; // 广告图片
	private String location; // 广告位置
	private String type; // 广告类型
	private String linkUrl; // 广告链接
	/**
	 * imageName is separate from imageUrl; nothing here derives the name from the URL or keeps the
	 * two matched.
	 */
	private String imageName;

	public final String getType() {
		return type;
	}

	public final void setLocation(final String location) {
		this.location = location;
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	public final void setType(final String type) {
		this.type = type;
	}

	public final String getLinkUrl() {
		return linkUrl;
	}

	public final void setImageUrl(final String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public final String getImageName() {
		return imageName;
	}

	public final void setLinkUrl(final String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public final void setImageName(final String imageName) {
		this.imageName = imageName;
	}

}
