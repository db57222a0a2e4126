/*
 * Mutable bean whose eight fields are all Strings with a plain getter and setter; nothing is
 * validated or derived, so each reads null until set.
 */
package com.bratevel.reader.model;

/**
 * 图书分类信息
 */
public final class CategoryInfo {
	private String id;
	private String name;
	/**
	 * parentId matches another record's id by value only; no link or existence check is held here,
	 * so any tree must be assembled by callers.
	 */
	private String parentId;
	/**
	 * count, balance and credits are kept as text, so arithmetic needs parsing and handling of
	 * null or non-numeric values.
	 */
	private String count;
	private String endTime;
	private String balance;
	private String credits;
	private String userName;

	public final String getId() {
		return id;
	}

	public final void setId(final String id) {
		this.id = id;
	}

	public final String getName() {
		return name;
	}

	public final void setName(final String name) {
		this.name = name;
	}
	
	public final String getParentId() {
		return parentId;
	}

	public final void setParentId(final String parentId) {
		this.parentId = parentId;
	}

	public final String getCount() {
		return count;
	}

	public final void setCount(final String count) {
		this.count = count;
	}

	public final String getEndTime() {
		return endTime;
	}

	public final void setEndTime(final String endTime) {
		this.endTime = endTime;
	}

	public final String getBalance() {
		return balance;
	}

	public final void setBalance(final String balance) {
		this.balance = balance;
	}

	public final String getCredits() {
		return credits;
	}

	public final void setCredits(final String credits) {
		this.credits = credits;
	}

	public final String getUserName() {
		return userName;
	}

	public final void setUserName(final String userName) {
		this.userName = userName;
	}

}
