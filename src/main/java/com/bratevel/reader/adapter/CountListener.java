/*
 * Receives the item count that BookGridAdapter computes, on each getCount call.
 */
package com.bratevel.reader.adapter;

public interface CountListener {
	public void onCountChanged(int count);
}
