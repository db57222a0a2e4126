/*
 * Turns a magazine's stored article data into one HTML file per chapter. importArticles copies the
 * data file to a temp path, passes that path and a key from AndroidCode to op, then parses the
 * temp file as a JSON array of chapter objects. Each chapter becomes a ContentEntry, which
 * buildHtml renders through the model_buff.html asset template. The result is written under the
 * chapter's pk and handed to encryptFileInPlace. The collected pk values are saved as "pklist",
 * and the temp copy is deleted.
 */
package com.bratevel.reader.html;

import android.content.Context;

import com.android.dooland.AndroidCode;
import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ArticleHtml
{
  private static String buildHtml(Context ctx, String magId, String magTitle, ContentEntry entry)
    throws IOException
  {
    InputStream in = ctx.getAssets().open("model_buff.html");

    StringBuffer sb = new StringBuffer();
    byte[] byteBuffer = new byte[in.available()];
    in.read(byteBuffer);
    String str = new String(byteBuffer, "UTF-8");
    sb.append(str);
    in.close();

    String html = sb.toString();

    // Every occurrence of "#title" and "#content" is replaced, with the title substituted first.
    html = html.replace("#title", entry.getTitle()).replace("#content", entry.getContent());
    
    List pic = entry.getItems();
    if (pic != null) {
      // Images fill placeholders in order: the first file name takes the first remaining
      // "article_html_content_loading.png", the second takes the next, and so on. Once the
      // placeholders run out, further images change nothing.
      for (Object o : pic) {
    	  String picStr = (String) o;
    	  File f = new File(AppPaths.getTempImagesDir(magId) + picStr);
        
    	  // use the downloaded image if present, otherwise a blank placeholder
    	  if(f.exists())
    		  html = html.replaceFirst("article_html_content_loading.png", AppPaths.getTempImagesDir(magId) + picStr);
    	  else
    		  html = html.replaceFirst("article_html_content_loading.png", "file:///android_asset/wilte.png");
      }
    }
    // "#key" is replaced last, over the whole page, so a "#key" inside the article text or title
    // also becomes magTitle.
    html = html.replace("#key", magTitle);

    return html;
  }

  public static void importArticles(Context ctx, String magId, String magTitle)
    throws IOException, JSONException
  {
    FileUtils.copyFile(AppPaths.getFullDataFile(magId), AppPaths.getTempFullDataFile(magId));
    AndroidCode androidCode = AndroidCode.a();
    String decryptKey = androidCode.gs();
    String tempFile = AppPaths.getTempFullDataFile(magId);
    // op is given only the temp copy's path, and that same path is read back as JSON below.
    androidCode.op(tempFile, decryptKey);

    File openDecrytedFile = new File(AppPaths.getTempFullDataFile(magId));
    InputStream in = new FileInputStream(openDecrytedFile);
    JSONArray jsonArray = new JSONArray(FileUtils.readText(in));
    StringBuilder pklist = new StringBuilder();
    for (int i = 0; i < jsonArray.length(); ++i) {
      JSONObject chapterObj = jsonArray.getJSONObject(i);
      String pkStr = chapterObj.getString("pk");
      // Each pk gets a trailing comma, which the final pklist write drops, so pks "a" and "b" are
      // saved as "a,b".
      pklist.append(pkStr + ",");
      ContentEntry entry = new ContentEntry();
      entry.setKey(pkStr);
      entry.setContent(chapterObj.optString("content"));
      entry.setTitle(chapterObj.optString("title"));
      entry.setDate(chapterObj.optString("add_time"));
      String picStr =chapterObj.optString("images");
      // A missing "images" key gives "" from optString, which passes this check. getJSONArray then
      // throws inside the try, and the entry gets no items.
      if((picStr !=null) && !(picStr.equals("null")))
      {
	      try {
	          JSONArray picJsonArray = chapterObj.getJSONArray("images");
	          ArrayList items = new ArrayList();
	          String filenames = "";
	          for (int j = 0; j < picJsonArray.length(); ++j) {
	              String file = picJsonArray.getJSONObject(j).optString("file_name");
	              items.add(file);
	              filenames += file+",";
	          }
	          // The names stay on the entry for buildHtml and are also written to a file named pk
	          // plus "pic", with a trailing comma, e.g. "a.jpg,b.jpg,".
	          entry.setItems(items);
	          FileUtils.writeText(AppPaths.getTempFullDatasDir(magId), 
	        	        entry.getKey()+"pic", filenames);
	        } catch (Exception e) {
	          // A failure here only drops this chapter's images; its HTML is still built, with
	          // whatever items were set before.
	          e.printStackTrace();
	        }
      }
      String html = buildHtml(ctx, magId, magTitle, entry);

      // The page is written to a file named by its pk, and that same path is then passed to
      // encryptFileInPlace.
      FileUtils.writeText(AppPaths.getTempFullDatasDir(magId), 
        entry.getKey(), html);
      FileUtils.encryptFileInPlace(magId, 
		  					AppPaths.getTempFullDatasDir(magId) + "/" + entry.getKey());
    }

    // An empty array writes no pklist file.
    if (pklist.length() > 0) {
      FileUtils.writeText(AppPaths.getTempFullDatasDir(magId), 
        "pklist", pklist.substring(0, pklist.length() - 1));
    }

    // The temp copy is removed only after every chapter succeeds; an exception earlier leaves it
    // on disk.
    File toDelFile = new File(tempFile);
    if (toDelFile.isFile()) {
      toDelFile.delete();
    }
  }

  /**
   * Splits on commas and parses each piece, so "1,2.5" gives {1.0, 2.5}. An empty or non-numeric
   * piece, including an empty input string, throws NumberFormatException.
   */
  public static float[] parseFloatArray(String str)
  {
    String[] stravalue = str.split(",");
    float[] pointarray = new float[stravalue.length];
    for (int index = 0; index < stravalue.length; ++index) {
      float value = Float.valueOf(stravalue[index]).floatValue();
      pointarray[index] = value;
    }
    return pointarray;
  }
}
