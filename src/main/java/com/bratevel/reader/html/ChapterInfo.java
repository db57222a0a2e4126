/*
 * Serializable bean with plain getters and setters for one chapter's metadata; no setter checks or
 * derives anything. HtmlPagerLayout reads the first ChapterInfo of each page to pick that page's
 * template. The group and style numbers become part of the template config file name, and whether
 * the picture list is null chooses between the text and photo template families.
 */
package com.bratevel.reader.html;

import java.io.Serializable;
import java.util.List;

public final class ChapterInfo implements Serializable
{
	private String url;
	private String path;
	private String title;
	private String pageId;
	private String publishtime;
	private int templateGroup;
	private int templateStyle;
	private int chapterIndex;
	/**
	 * Left null for text chapters; loadPage tests only for null, so an empty list still selects
	 * the photo template.
	 */
	private List pictures;

	public final String getTitle()
	{
		return this.title;
	}
	
	public final void setChapterIndex(int chapterIndex)
	{
		this.chapterIndex = chapterIndex;
	}

	public final void setTitle(String title)
	{
		this.title = title;
	}

	public final void setPictures(List pictures)
	{
		this.pictures = pictures;
	}

	public final String getUrl()
	{
		return this.url;
	}

	public final void setTemplateGroup(int templateGroup)
	{
		this.templateGroup = templateGroup;
	}

	public final void setUrl(String url)
	{
		this.url = url;
	}

	public final String getPath()
	{
		return path;
	}

	public final void setTemplateStyle(int templateStyle)
	{
		this.templateStyle = templateStyle;
	}

	public final void setPath(String path)
	{
		this.path = path;
	}

	public final int getTemplateGroup()
	{
		return templateGroup;
	}

	public final int getTemplateStyle()
	{
		return this.templateStyle;
	}

	public final List getPictures()
	{
		return this.pictures;
	}

	public final String getPageId()
	{
		return this.pageId;
	}

	public final void setPageId(String pageId)
	{
		this.pageId = pageId;
	}

	public final String getPublishtime()
	{
		return this.publishtime;
	}

	public final void setPublishtime(String publishtime)
	{
		this.publishtime = publishtime;
	}
}
