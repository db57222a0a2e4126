/*
 * Turns JSON text, read in full from an input stream, into reader data. parsePages expects an
 * array of chapter arrays, builds one ChapterInfo per page object and marks each page pk as
 * unpreviewed in the caller's map. parsePreviews reads a flat array of pk/preview pairs into a new
 * map. Both methods close the stream they are given.
 */
package com.bratevel.reader.html;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析工具类
 */
public final class ContentJsonParser {

	/**
	 * 解析分章节的页面JSON，并把每页pk记入preview
	 * 
	 * @param is
	 * @param preview
	 * @return List
	 */
	@SuppressWarnings("unchecked")
	public static List parsePages(InputStream is, Map preview) throws IOException,
			JSONException {
		List pagesList = new ArrayList();
		StringBuffer pageBuffer = new StringBuffer();

		// The whole payload is read in one call into a buffer sized by available(), then decoded
		// as UTF-8.
		byte[] buffer = new byte[is.available()];
		is.read(buffer);
		// 解析String类型JSON
		pageBuffer.append(new String(buffer, "UTF-8"));
		is.close();

		String json = pageBuffer.toString();
		JSONArray jsonArray = new JSONArray(json);
		// The outer index is the chapter and each inner array holds that chapter's pages, so the
		// result is a list of lists of ChapterInfo.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONArray ja = jsonArray.getJSONArray(i);
			List chaList = new ArrayList();
			for (int j = 0; j < ja.length(); j++) {
				ChapterInfo pageInfo = new ChapterInfo();
				JSONObject jo = ja.getJSONObject(j);

				// optString and optInt give an empty string or 0 for absent keys instead of
				// throwing, so a missing field leaves a default value.
				pageInfo.setPageId(jo.optString("pk"));
				pageInfo.setTitle(jo.optString("title"));
				pageInfo.setPublishtime(jo.optString("add_time"));
				pageInfo.setChapterIndex(jo.optInt("page"));
				pageInfo.setTemplateGroup(jo.optInt("tpl_group"));
				pageInfo.setTemplateStyle(jo.optInt("tpl_style"));
				
				String pic = jo.optString("pic");
				
				// Each page starts as false in the shared preview map, and an existing entry with
				// the same pk is overwritten.
				preview.put(jo.optString("pk"), false);
				
				if (pic != null && pic != "null") {
					try {
						// If pic is not an array, getJSONArray throws; the page is still added
						// below, just without a picture list.
						JSONArray array = jo.getJSONArray("pic");
						List pics = new ArrayList();
						for (int p = 0; p < array.length(); p++) {
							pics.add(array.getJSONObject(p).optString(
									"file_name"));
						}
						pageInfo.setPictures(pics);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				chaList.add(pageInfo);
			}
			pagesList.add(chaList);
		}
		return pagesList;
	}

	@SuppressWarnings({ "deprecation", "unchecked", "unused" })
	public static Map parsePreviews(InputStream is) throws IOException,
			JSONException {
		Map previewList = new HashMap();
		StringBuffer pageBuffer = new StringBuffer();

		byte[] buffer = new byte[is.available()];
		is.read(buffer);
		// 解析String类型JSON
		pageBuffer.append(new String(buffer, "UTF-8"));
		is.close();

		String json = pageBuffer.toString();
		JSONArray jsonArray = new JSONArray(json);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jo = jsonArray.getJSONObject(i);
			// A duplicate pk keeps the last flag, and a missing preview field yields false.
			previewList.put(jo.optString("pk"), jo.optBoolean("preview"));
		}

		return previewList;
	}

}
