/*
 * Callbacks ReadMenuView fires for its menu actions; the menu always passes null to onShare.
 */
package com.bratevel.reader.html;

public abstract interface TouchStyle { 
  public abstract void onContents();

  public abstract void onNotes();

  public abstract void onBookmark();

  public abstract void onSettings();

  public abstract void onFontSizeChanged(int size);

  public abstract void onShare(String text);

  public abstract String getCurrentUrl();
}
