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
	private int pageCount;
	private int pageNumber;
	private int chapterIndex;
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

	public final void setPageCount(int pageCount)
	{
		this.pageCount = pageCount;
	}

	public final void setUrl(String url)
	{
		this.url = url;
	}

	public final String getPath()
	{
		return path;
	}

	public final void setPageNumber(int pageNumber)
	{
		this.pageNumber = pageNumber;
	}

	public final void setPath(String path)
	{
		this.path = path;
	}

	public final int getPageCount()
	{
		return pageCount;
	}

	public final int getPageNumber()
	{
		return this.pageNumber;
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
