/*
 * Navigation actions implemented by ReadHtmlActivity: return to the main screen, or open a key as
 * content or as a menu list.
 */
package com.bratevel.reader.html;

interface ReaderNavigator {
	void returnToMain();

	void openContent(String key, boolean isMenuList);
}
