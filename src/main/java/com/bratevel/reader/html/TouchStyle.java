/*
 * Callbacks ReadMenuView fires for its menu actions; the menu always passes null to onComment.
 */
package com.bratevel.reader.html;

public abstract interface TouchStyle { 
  public abstract void onContents();

  public abstract void onFavorite();

  public abstract void onMail();

  public abstract void onWeibo();

  public abstract void onFontSizeChanged(int size);

  public abstract void onComment(String name);

  public abstract String getCurrentTitle();
}
