/*
 * Mutable bean for a cover image entry. All ten fields are Strings with plain getters and setters,
 * stored as given and null until set.
 */
package com.bratevel.reader.model;

/**
 * 图书封面信息
 */
public final class CoverInfo {
	
	private String url;
	/**
	 * width and height are text, so using them as dimensions needs parsing:
	 * Integer.parseInt("320") gives 320, while a null or non-numeric value throws
	 * NumberFormatException.
	 */
	private String width;
	private String height;
	private String format;
	/**
	 * thumbnail, url and webPicUrl are separate references, and none is derived from another.
	 */
	private String thumbnail;
	private String id;
	private String title;
	/**
	 * pdfSize and artSize are text, with no unit enforced.
	 */
	private String pdfSize;
	private String artSize;
	private String webPicUrl;

	public final String getUrl() {
		return url;
	}

	public final void setUrl(final String url) {
		this.url = url;
	}

	public final String getWidth() {
		return width;
	}

	public final void setWidth(final String width) {
		this.width = width;
	}

	public final String getHeight() {
		return height;
	}

	public final void setHeight(final String height) {
		this.height = height;
	}

	public final String getFormat() {
		return format;
	}

	public final void setFormat(final String format) {
		this.format = format;
	}

	public final String getThumbnail() {
		return thumbnail;
	}

	public final void setThumbnail(final String thumbnail) {
		this.thumbnail = thumbnail;
	}


	public final String getId() {
		return id;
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

	public final String getWebPicUrl() {
		return webPicUrl;
	}

	public final void setWebPicUrl(final String webPicUrl) {
		this.webPicUrl = webPicUrl;
	}

}
