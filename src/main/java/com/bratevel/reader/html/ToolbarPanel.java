/*
 * Builds the selection toolbar: it inflates dialog_toolbar, keeps its five buttons, and registers
 * itself as each button's click listener. Each click is forwarded to one ControlView method: copy,
 * search, translate, share or clear the selection. The caller places the inflated view returned by
 * getRootView; the panel holds no state beyond those references.
 */
package com.bratevel.reader.html;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratevel.reader.R;
import com.bratevel.reader.contract.ControlView;

public final class ToolbarPanel implements View.OnClickListener {
	private ControlView callback;
	private Context context;
	private View root;
	private TextView firstButton, secondButton, thirdButton,fourthButton,fifthButton;

	public ToolbarPanel(Context context, ControlView callback) {
		this.context = context;
		this.callback = callback;
		root = LayoutInflater.from(this.context).inflate(R.layout.dialog_toolbar, null);
		firstButton = (TextView)root.findViewById(R.id.control_bar_btn1);
		secondButton = (TextView)root.findViewById(R.id.control_bar_btn2);
		thirdButton = (TextView)root.findViewById(R.id.control_bar_btn3);
		fourthButton = (TextView)root.findViewById(R.id.control_bar_btn4);
		fifthButton = (TextView)root.findViewById(R.id.control_bar_btn5);
		firstButton.setOnClickListener(this);
		secondButton.setOnClickListener(this);
		thirdButton.setOnClickListener(this);
		fourthButton.setOnClickListener(this);
		fifthButton.setOnClickListener(this);
	}

	public final View getRootView() {
		return root;
	}

	public final void onClick(View view) {
		// Button ids match the five registered buttons; any other id falls through with no call.
		switch(view.getId()) {
		case R.id.control_bar_btn1:
			callback.copySelectedText();
			break;
		case R.id.control_bar_btn2:
			callback.searchSelection();
			break;
		case R.id.control_bar_btn3:
			callback.translateSelection();
			break;
		case R.id.control_bar_btn4:
			callback.shareSelection();
			break;
		case R.id.control_bar_btn5:
			callback.clearSelection();
			break;
		}
	}
}
