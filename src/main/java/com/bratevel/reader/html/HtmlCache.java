/*
 * Process-wide static map that HtmlPagerView reads using page keys.
 */
package com.bratevel.reader.html;

import java.util.HashMap;
import java.util.Map;

/**
 * 用来缓存每一篇的文字信息
 * 
 */
public final class HtmlCache {
	public static Map cache = new HashMap();
	public static String favorites = "";
}
