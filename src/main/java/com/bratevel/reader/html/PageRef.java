/*
 * Table-of-contents item pairing a page pk with its title, filled and cached by pk in
 * ReadHtmlActivity.toPageRefs.
 */
package com.bratevel.reader.html;

public final class PageRef {
	private String title;
	private String pk;
	public final String getPk() {
		return pk;
	}
	public final void setPk(String pk) {
		this.pk = pk;
	}
	public final String getTitle() {
		return title;
	}
	public final void setTitle(String title) {
		this.title = title;
	}

}
