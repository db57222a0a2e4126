/*
 * Mutable bean for an author record. All twelve fields are Strings with a plain getter and setter,
 * so each reads null until set, and nothing is validated, trimmed or derived from another field.
 */
package com.bratevel.reader.model;

/**
 * 作者基本信息
 */
public final class AuthorInfo {
	
	private String name;
	private String country;
	/**
	 * The birthday is text with no date format enforced, so callers parse it and must allow for
	 * null.
	 */
	private String birthday;
	private String avatar;
	private String intro;
	private String works;
	/**
	 * id and sortId are Strings, so if they are compared as text, "10" sorts before "9".
	 */
	private String id;
	private String sortId;
	private String title;
	/**
	 * avatar and webPicUrl are both kept, and neither is derived from the other.
	 */
	private String webPicUrl;
	/**
	 * addYear and addDate are set separately, and nothing keeps them consistent.
	 */
	private String addYear;
	private String addDate;

	public final String getName() {
		return name;
	}

	public final void setName(final String name) {
		this.name = name;
	}

	public final String getAvatar() {
		return avatar;
	}

	public final void setAvatar(final String avatar) {
		this.avatar = avatar;
	}

	public final String getIntro() {
		return intro;
	}

	public final void setIntro(final String intro) {
		this.intro = intro;
	}

	public final String getCountry() {
		return country;
	}

	public final void setCountry(final String country) {
		this.country = country;
	}

	public final String getBirthday() {
		return birthday;
	}

	public final void setBirthday(final String birthday) {
		this.birthday = birthday;
	}

	public final String getWorks() {
		return works;
	}

	public final void setWorks(final String works) {
		this.works = works;
	}


	public final String getId() {
		return id;
	}

	public final void setId(final String id) {
		this.id = id;
	}

	public final String getSortId() {
		return sortId;
	}

	public final void setSortId(final String sortId) {
		this.sortId = sortId;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(final String title) {
		this.title = title;
	}

	public final String getWebPicUrl() {
		return webPicUrl;
	}

	public final void setWebPicUrl(final String webPicUrl) {
		this.webPicUrl = webPicUrl;
	}

	public final String getAddYear() {
		return addYear;
	}

	public final void setAddYear(final String addYear) {
		this.addYear = addYear;
	}

	public final String getAddDate() {
		return addDate;
	}

	public final void setAddDate(final String addDate) {
		this.addDate = addDate;
	}

}
