/*
 * Tag object for a StringListAdapter row; its text view is reassigned on every bind.
 */
package com.bratevel.reader.adapter;

import android.widget.TextView;

final class StringItemHolder {
	final StringListAdapter adapter;
	TextView textView;
	
	StringItemHolder(StringListAdapter adapter) {
		this.adapter = adapter;
	}

}
