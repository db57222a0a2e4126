/*
 * Builds two overlays and returns them unshown, so callers must display them. One is a titleless
 * message dialog made from the dlg_common layout. The other is a full-screen popup with a
 * transparent background that wraps the caller's view.
 */
package com.bratevel.reader.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratevel.reader.R;

/**
 * 通知面板<br>
 * 
 */
public final class DialogUtils {
	/**
	 * 信息提示对话框
	 * 
	 * @param ctx
	 * @param message
	 * @param cancelable
	 * @return
	 */
	public static Dialog createMessageDialog(Context ctx, String message, boolean cancelable) {
		View layout = LayoutInflater.from(ctx).inflate(R.layout.dlg_common, null);
		TextView tvMsg = (TextView) layout.findViewById(R.id.dtvMessage);
		tvMsg.setText(message);
		Dialog dialog = new Dialog(ctx);
		// The title feature must be requested before setContentView is called, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.color.trans_full);
		dialog.setCancelable(cancelable);
		dialog.setContentView(layout);
		return dialog;
	}

	public static PopupWindow createPopupWindow(View menu) {
		Context ctx = menu.getContext();

		PopupWindow dialog = new PopupWindow(ctx);
		dialog.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Focusable lets the popup receive key events such as back; together with the background
		// set above, touches outside it can dismiss it.
		dialog.setFocusable(true);
		dialog.setOutsideTouchable(true);
		// 将布局设置给PopupWindow
		dialog.setContentView(menu);
		return dialog;

	}


}
