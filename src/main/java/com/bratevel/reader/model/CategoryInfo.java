package com.bratevel.reader.model;

/**
 * 图书分类信息
 */
public final class CategoryInfo {
	private String id;
	private String name;
	private String parentId;
	private String count;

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
}
