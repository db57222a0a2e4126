/*
 * Turns JSON text from the server into model objects. The array parsers build one object per
 * element and read fields with optString, so a missing key becomes an empty string. On a parse
 * exception they print it and return whatever was collected so far, which is an empty list if the
 * text is not an array. The object parsers return null when the text cannot be parsed as an
 * object, and otherwise an object that may be only partly filled. parseApps differs: it fills two
 * lists owned by the caller instead of returning one.
 */
package com.bratevel.reader.download;

import com.bratevel.reader.model.AuthorInfo;
import com.bratevel.reader.model.BookDetail;
import com.bratevel.reader.model.BookInfo;
import com.bratevel.reader.model.ChapterInfo;
import com.bratevel.reader.model.CoverInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** API响应数据解析模块. */
public final class ResponseParser {
	/**
	 * Each array element becomes a CoverInfo holding its id, title, both sizes and picture URL.
	 */
	public static ArrayList parseBriefs(String result) {
		ArrayList list = new ArrayList();
		try {
			JSONArray array = new JSONArray(result);
			int i = 0;
			while (i < array.length()) {
				JSONObject item = array.getJSONObject(i);
				CoverInfo cover = new CoverInfo();
				cover.setId(item.optString("id"));
				cover.setTitle(item.optString("title"));
				cover.setPdfSize(item.optString("pdf_size"));
				cover.setArtSize(item.optString("art_size"));
				cover.setWebPicUrl(item.optString("web_pic_url"));
				list.add(cover);
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Keeps only each element's id, as strings in array order.
	 */
	public static ArrayList parseIds(String result) {
		ArrayList ids = new ArrayList();
		try {
			JSONArray array = new JSONArray(result);
			int i = 0;
			while (i < array.length()) {
				JSONObject jo = array.getJSONObject(i);
				ids.add(jo.optString("id"));
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ids;
	}

	/**
	 * Same pattern, producing AuthorInfo; the extra catch of Error also turns errors such as
	 * running out of memory into a printed trace and a partial list.
	 */
	public static ArrayList parseMagazines(String result) {
		ArrayList list = new ArrayList();
		try {
			JSONArray array = new JSONArray(result);
			int i = 0;
			while (i < array.length()) {
				AuthorInfo author;
				JSONObject item = array.getJSONObject(i);
				author = new AuthorInfo();
				author.setId(item.optString("id"));
				author.setSortId(item.optString("sort_id"));
				author.setTitle(item.optString("title"));
				author.setWebPicUrl(item.optString("web_pic_url"));
				author.setAddYear(item.optString("add_year"));
				author.setAddDate(item.optString("add_date"));
				list.add(author);
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		 catch (Error e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Unlike the other list parsers, a null input returns null rather than an empty list.
	 */
	public static ArrayList parseAds(String result) {
		if (result == null)
			return null;

		ArrayList list = new ArrayList();
		try {
			JSONArray array = new JSONArray(result);
			int i = 0;
			while (i < array.length()) {
				JSONObject item = array.getJSONObject(i);
				BookDetail ad = new BookDetail();
				ad.setLocation(item.optString("ad_location"));
				ad.setType(item.optString("ad_type"));
				ad.setImageUrl(item.optString("ad_img"));
				ad.setLinkUrl(item.optString("ad_url"));
				ad.setImageName(item.optString("img_name"));
				list.add(ad);
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The id is always read. type "detail" adds description, picture, title, time, both sizes and
	 * the chapter titles; "buy" adds the prices, sort id, year range and the a_year_num and
	 * h_year_num values; any other type yields an object with only the id.
	 */
	public static ChapterInfo parseBookInfo(String response, String type) {
		ChapterInfo info = null;
		try {
			JSONObject jo = new JSONObject(response);
			info = new ChapterInfo();
			info.setId(jo.optString("id"));
			boolean isDetail = type.equals("detail");
			// 杂志详情：
			if (isDetail) {
				info.setDescription(jo.optString("description"));
				info.setWebPicUrl(jo.optString("web_pic_url"));
				info.setTitle(jo.optString("title"));
				info.setAddTime(jo.optString("add_time"));
				info.setPdfSize(jo.optString("pdf_size"));
				info.setArtSize(jo.optString("art_size"));
				// If "contents" is absent, the loop below throws and the catch returns the object
				// with its contents left unset.
				JSONArray ja = jo.optJSONArray("contents");
				ArrayList contents = new ArrayList();
				int i = 0;
				while (i < ja.length()) {
					JSONObject content = ja.getJSONObject(i);
					contents.add(content.optString("title"));
					i++;
				}
				info.setContents(contents);
			}
			// 购买信息：
			else if (type.equals("buy")) {
				info.setYearPrice(jo.optString("a_year_price"));
				info.setHalfYearPrice(jo.optString("half_year_price"));
				info.setPrice(jo.optString("price"));
				info.setSortId(jo.optString("sort_id"));
				info.setEndYear(jo.optString("end_year"));
				info.setBeginYear(jo.optString("begin_year"));
				// a_year_num is stored through setSize.
				info.setSize(jo.optString("a_year_num"));
				info.setHalfYearNum(jo.optString("h_year_num"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}
	
	/**
	 * Clears and refills both caller-owned lists: app_type 2 goes to apps and any other type to
	 * bannerApps. Example: types [2, 1, 3] give one entry in apps and two in bannerApps. A null
	 * response leaves both lists untouched.
	 */
	public static void parseApps(String response, ArrayList apps, ArrayList bannerApps)
		{
			if (response == null) {
			return;
		}
		try
		{
			JSONArray json = new JSONArray(response);
			apps.clear();
			bannerApps.clear();
			for(int i = 0; i < json.length(); i++)
			{
				JSONObject item = json.getJSONObject(i);
				BookInfo app = new BookInfo();
				app.setName(item.optString("app_name"));
				app.setIconUrl(item.optString("app_ico"));
				app.setContent(item.optString("app_content"));
				app.setLinkUrl(item.optString("app_url"));
				// getInt, unlike optString, throws when app_type is missing or not numeric; that
				// stops the loop, leaving the already cleared lists holding only the earlier
				// elements.
				app.setAppType(item.getInt("app_type"));
				if(app.getAppType() == 2)
				{
					apps.add(app);
				} else
				{
					bannerApps.add(app);
				}
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Single-object form of parseAds, without img_name.
	 */
	public static BookDetail parseAd(String response)
	{
		if(response == null)
		{
			return null;
		}
		BookDetail ad = null;
		try
		{
			JSONObject json = new JSONObject(response);
			ad = new BookDetail();
			ad.setLocation(json.optString("ad_location"));
			ad.setType(json.optString("ad_type"));
			ad.setImageUrl(json.optString("ad_img"));
			ad.setLinkUrl(json.optString("ad_url"));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return ad;
	}
}
