/*
 * Confirm/cancel dialog built from the message_dialog layout, with no title bar, a custom window
 * background and the back key disabled, so only its two buttons close it. setTitle writes into the
 * layout's message text. The optional DialogAction from setOnConfirmListener runs only after a
 * confirm click has dismissed the dialog.
 */
package com.bratevel.reader.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bratevel.reader.R;

public final class MessageDialog extends Dialog implements android.view.View.OnClickListener {
	private View contentView;
	private Button confirmButton;
	private Button cancelButton;
	private TextView titleView;
	private DialogAction listener;
	
	public MessageDialog(Context context) {
		super(context);
		contentView = LayoutInflater.from(context).inflate(R.layout.message_dialog, null);
		titleView = (TextView) this.contentView.findViewById(R.id.message);
		confirmButton = (Button) this.contentView.findViewById(R.id.confirm);
		cancelButton = (Button) this.contentView.findViewById(R.id.cancel);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(contentView);
		// The back key can no longer close the dialog.
		setCancelable(false);
		Window dialogWindow = getWindow();
		dialogWindow.setBackgroundDrawableResource(R.drawable.float_dialog_bg);
	}
	
	/**
	 * Overridden so that text goes into the inflated message TextView, because the window has no
	 * title feature.
	 */
	@Override
	public final void setTitle(CharSequence titleText) {
		titleView.setText(titleText);
	}
	
	public final void setOnConfirmListener(DialogAction dialogaction) {
		listener = dialogaction;
	}
	
	public final void setConfirmText(String confirmText) {
		confirmButton.setText(confirmText);
	}
	
	public final void onClick(View v) {
		switch (v.getId()) {
		default:
			break;

		case R.id.confirm:
			// dismiss runs before the callback, so the listener sees the dialog already closed and
			// may open another one.
			dismiss();
			if (listener != null) {
				listener.onConfirm();
			}
			break;

		// Cancel only dismisses the dialog, and onConfirm is not called.
		case R.id.cancel:
			dismiss();
			if (listener != null) { 
				DialogAction action = listener;
			}
			break;
		}
	}
}
