/*
 * Callback that HtmlPagerLayout fires on a vertical travel over 50 px.
 */
package com.bratevel.reader.html;

interface PageTurnListener
{
	public abstract void onSwipe();
}
