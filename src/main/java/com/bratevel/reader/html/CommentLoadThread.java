/*
 * Fetches one batch of comments on a background thread, appends them as HTML blocks to
 * activity.commentBuffer, and posts a message tagged with contentTag so ContentHandler can discard
 * results for content no longer shown. Each block's ids come from activity.commentIndex, which
 * advances by the batch size so later batches keep numbering in sequence. The message code tells
 * ContentHandler whether more comments remain or the result was empty. A thread whose contentTag is
 * no longer activity.lastLoadedId appends nothing.
 */
package com.bratevel.reader.html;

import android.os.Message;

import com.bratevel.reader.net.ApiClient;
import com.bratevel.reader.model.PublishInfo;

import java.util.LinkedList;

final class CommentLoadThread extends Thread {
  final ReadContentActivity activity;
  private final String query;
  private final int maxId;
  private final String contentTag;

  CommentLoadThread(ReadContentActivity activity, String query, String contentTag, int maxId) {
	super();
	this.activity = activity;
    this.query = query;
    this.contentTag = contentTag;
    this.maxId = maxId;
  }

  /**
   * Turns markup, quote, backslash and line-break characters into decimal references, so "<"
   * becomes "&#60;". Comment text then cannot break the HTML or the single-quoted script string
   * ContentHandler embeds it in. A null input becomes the text "null".
   */
  private static String escapeHtml(String value) {
    String text = String.valueOf(value);
    StringBuilder out = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': case '<': case '>': case '"': case '\'': case '\\':
        case '\n': case '\r': case '\u2028': case '\u2029':
          out.append("&#").append((int) c).append(';');
          break;
        default:
          out.append(c);
      }
    }
    return out.toString();
  }

  @Override
  public final void run() {
	String commentUrl = ApiClient.buildCommentUrl(this.query);
    LinkedList comments = this.activity.parseComments(commentUrl);
    Message message = this.activity.handler.obtainMessage();
    message.obj = this.contentTag;
    int commentCount = 0;
    if (comments != null) {
      commentCount = comments.size();
    }
    if (commentCount > 0 && this.contentTag.equals(this.activity.lastLoadedId)){
      for (int i = 0; i < commentCount; i++) {
        this.activity.commentBuffer.append("<div id=\"" + (this.activity.commentIndex + i) + "\" onclick=\"javascript:click_com(" +
          (this.activity.commentIndex + i) + ");\" class=\"app\"><div class=\"pic\"><img src=\"" + escapeHtml(((PublishInfo)comments.get(i)).getAvatarUrl()) + "\" height=\"40\" /></div>");
        this.activity.commentBuffer.append("<div class=\"txt\"> <div class=\"top\">");
        this.activity.commentBuffer.append("<div id=\"name_" + (this.activity.commentIndex + i) + "\" class=\"name\">" + escapeHtml(((PublishInfo)comments.get(i)).getUserName()) + "</div>");
        this.activity.commentBuffer.append("<div class=\"date\">" + escapeHtml(((PublishInfo)comments.get(i)).getDate()) + "</div></div>");
        this.activity.commentBuffer.append("<div class=\"cont\" >" + escapeHtml(((PublishInfo)comments.get(i)).getContent()) + "</div></div></div>");
      }
      // Advancing the shared counter after the loop keeps ids unique across batches, so a second
      // batch of 5 after a first of 10 uses ids 10 to 14.
      this.activity.commentIndex = this.activity.commentIndex + commentCount;
      try {
        // A non-numeric or missing last id makes valueOf throw, and -1 is sent instead.
        message.arg1 = Integer.valueOf(((PublishInfo)comments.getLast()).getId()).intValue();
      } catch (Exception e) {
        message.arg1 = -1;
      }
      if (this.activity.hasMore) {
        message.what = 100;
      } else {
        message.what = 101;
      }
    } else {
      // This thread's own maxId, not the activity's counter, decides whether this was the
      // first request.
      if (this.maxId == 0) {
        message.what = 102;
        message.arg1 = -1;
      } else {
        message.arg1 = -1;
        message.what = 103;
      }
    }
    this.activity.handler.sendMessage(message);
  }
}
