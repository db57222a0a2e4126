/*
 * Builds a PageTemplate from a JSON asset and returns null, after logging, if the asset cannot be
 * read or any required key or value is missing or malformed.
 */
package com.bratevel.reader.html;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TemplateLoader {
	public static PageTemplate loadTemplate(Context context, String assetFileName) {
		PageTemplate resultTemplate = null;
		try {
			// load Template from jsonfile
			InputStream inputStream = context.getAssets().open(assetFileName);
			PageTemplate template = new PageTemplate();
			Map blockMap = new HashMap();
			List bgLines = new ArrayList();
			StringBuffer jsonStringBuffer = new StringBuffer();
			// The buffer is sized from available() and filled by a single read, so the whole asset
			// is expected in one read.
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			jsonStringBuffer.append(new String(buffer, "UTF-8"));
			inputStream.close();

			// parse the jsonfile
			String jsonString = jsonStringBuffer.toString();
			JSONObject jsonObject = new JSONObject(jsonString);
			String pageKey = jsonObject.getString("pk");
			template.setPageKey(pageKey);

			JSONObject blockJsonObject = jsonObject.getJSONObject("blocks");
			// The first character of "pk" must be a digit giving the block count; for example "3"
			// reads blocks "1" to "3", and a non-digit throws, so null is returned.
			int blockCount = Integer.valueOf(template.getPageKey().substring(0, 1));
			for (int i = 1; i < blockCount + 1; i++) {
				String blockValue = blockJsonObject.getString(String.valueOf(i));
				// Keys are boxed Integers, matching PageView's lookup with an int block index.
				blockMap.put(i, blockValue);
			}
			template.setBlockMap(blockMap);

			// Background lines are read only for multi-block templates; otherwise bgLines stays
			// null.
			if (blockCount > 1) {
				JSONArray bgLinesArray = jsonObject.getJSONArray("tplBgLines");
				for (int j = 0; j < bgLinesArray.length(); j++) {
					BackgroundLine bgLine = new BackgroundLine();
					JSONObject lineObject = bgLinesArray.getJSONObject(j);
					// optString yields an empty string for a missing endpoint rather than failing
					// the load.
					bgLine.setStartPos(lineObject.optString("p1"));
					bgLine.setEndPos(lineObject.optString("p2"));
					bgLines.add(bgLine);
				}
				template.setBgLines(bgLines);
			}
			resultTemplate = template;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultTemplate;
	}
}
