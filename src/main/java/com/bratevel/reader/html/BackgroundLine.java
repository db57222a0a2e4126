/*
 * Holds the two endpoint strings of one template separator line, which PageView parses into
 * fractional x, y pairs.
 */
package com.bratevel.reader.html;

public final class BackgroundLine {
  private String startPos;
  private String endPos;

  public final String getStartPos() {
    return this.startPos;
  }

  public final void setStartPos(String startPos) {
    this.startPos = startPos;
  }

  public final String getEndPos() {
    return this.endPos;
  }

  public final void setEndPos(String endPos) {
    this.endPos = endPos;
  }
}
