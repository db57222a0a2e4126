/*
 * Holds the icon, title and summary views of one setting row, together with the SettingView it
 * belongs to, so a row's views need not be found again.
 */
package com.bratevel.reader.view;

import android.widget.ImageView;
import android.widget.TextView;

public final class SettingViewHolder {
	final SettingView settingView;
	ImageView icon;
	TextView summaryView;
	TextView titleView;
	
	public SettingViewHolder(SettingView settingView) {
		this.settingView = settingView;
	}
}
