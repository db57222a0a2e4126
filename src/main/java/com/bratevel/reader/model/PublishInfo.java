/*
 * Mutable bean whose nine fields are all Strings with a plain getter and setter, each null until
 * set and stored exactly as given.
 */
package com.bratevel.reader.model;

public final class PublishInfo {
	private String id;
	private String name;
	/**
	 * phone, address and email are not checked for format, so any text, empty or null, is
	 * accepted.
	 */
	private String phone;
	private String address;
	private String email;
	private String avatarUrl;
	/**
	 * userName is separate from name, and neither is filled in from the other.
	 */
	private String userName;
	/**
	 * date is text, so ordering entries by it needs parsing unless its format happens to sort
	 * lexically.
	 */
	private String date;
	private String content;

	public final String getName() {
		return name;
	}

	public final void setName(final String name) {
		this.name = name;
	}

	public final String getAddress() {
		return address;
	}

	public final void setAddress(final String address) {
		this.address = address;
	}

	public final String getEmail() {
		return email;
	}

	public final void setEmail(final String email) {
		this.email = email;
	}

	public final String getPhone() {
		return phone;
	}

	public final void setPhone(final String phone) {
		this.phone = phone;
	}

	public final String getId() {
		return id;
	}

	public final void setId(final String id) {
		this.id = id;
	}

	public final String getAvatarUrl() {
		return avatarUrl;
	}

	public final void setAvatarUrl(final String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public final String getUserName() {
		return userName;
	}

	public final void setUserName(final String userName) {
		this.userName = userName;
	}

	public final String getDate() {
		return date;
	}

	public final void setDate(final String date) {
		this.date = date;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(final String content) {
		this.content = content;
	}

}
