/*
 * Builds the page bar overlay from a layout resource: previous and next controls, a page-number
 * field with a go button, a title, status text, a progress bar and a top bar with close and share.
 * One onClick switch routes every click, most of them to the PageNavigator and closing to the
 * activity. The activity drives the bar through its setters, and setBarsVisible resyncs the shown
 * page number each time it runs.
 */
package com.bratevel.reader.pdf;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratevel.reader.R;

// 页码输入控制视图
public final class PageControlBar extends LinearLayout implements View.OnClickListener{
	PageNavigator navigator;
	private LayoutInflater inflater;
	private View rootView;
	private PdfReaderActivity activity;
	private Button nextButton;
    private Button prevButton;
    private ImageView nextImage;
    private ImageView prevImage;
    private ProgressBar progressBar;
    private RelativeLayout pageBar;
    private RelativeLayout toolBar;
    private TextView titleText;
    private TextView pageCountText;
    private EditText pageInput;
    private TextView goButton;
    private ImageView closeButton;
    private ImageView shareButton;
	
	public PageControlBar(final PdfReaderActivity activity, final PageNavigator navigator) {
		super(activity);
		this.activity = activity;
		this.navigator = navigator;
		this.inflater = LayoutInflater.from(activity);
		final LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// Inflating with a null parent and then adding with explicit MATCH_PARENT params makes the
		// inflated root fill this bar whatever its own layout attributes say.
		rootView = inflater.inflate(R.layout.layout_page_control, null); 
		addView(rootView, params);
		
		nextButton = (Button)rootView.findViewById(R.id.next_page);
		prevButton = (Button)rootView.findViewById(R.id.previous_page);
		nextImage = (ImageView)rootView.findViewById(R.id.next_image);
		prevImage = (ImageView)rootView.findViewById(R.id.prev_image);
		nextButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextImage.setOnClickListener(this);
		prevImage.setOnClickListener(this);
		progressBar = (ProgressBar)rootView.findViewById(R.id.progress_bar);
		pageBar = (RelativeLayout)rootView.findViewById(R.id.pagebar);
		toolBar = (RelativeLayout)rootView.findViewById(R.id.top_bar);
		titleText = (TextView)pageBar.findViewById(R.id.page_title);
		pageCountText = (TextView)pageBar.findViewById(R.id.page_total);
		pageInput = (EditText)pageBar.findViewById(R.id.page_input);
		goButton = (TextView)pageBar.findViewById(R.id.page_go);
		closeButton = (ImageView)toolBar.findViewById(R.id.btn_close);
		shareButton = (ImageView)toolBar.findViewById(R.id.btn_share);
		
		// Touch focus stays off, so a tap on the field runs onClick, which then enables focus and
		// opens the keyboard.
		pageInput.setFocusableInTouchMode(false);
		goButton.setOnClickListener(this);
		pageInput.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		titleText.setOnClickListener(this);
		pageInput.setOnEditorActionListener(new PageInputListener(this));
	}
	
	/**
	 * Empty text gives 0, and other text goes through Integer.valueOf, so non-numeric input throws
	 * NumberFormatException. The number is passed on as typed, with no range check here.
	 */
	final int getInputPage() {
		final String num = pageInput.getText().toString();
		return num.equals("")?0:Integer.valueOf(num);
	}
	
	/**
	 * Converts a zero-based index to the one-based number that is shown, capped at the page count:
	 * with 12 pages, index 3 shows 4 and index 12 shows 12.
	 */
	public final void setPageNumber(final int pageIndex) {
		final int number = pageIndex + 1;
		pageInput.setText(Integer.
				toString(number > activity.getPageCount()?activity.getPageCount():number));
	}
	
	public final void setTitle(final String title) {
		titleText.setText(title);
	}
	
	public final void setProgressVisible(boolean visible) {
		PdfReaderActivity.setViewVisible(progressBar, visible);
	}
	
	public final void setStatusText(final String status) {
		pageCountText.setText(status);
	}
	
	/**
	 * The soft keyboard is hidden in both cases, and showing the bars also makes the input
	 * unfocusable again. Either way the field is reset from the activity's current page, which
	 * overwrites any number that was typed but not sent.
	 */
	public final void setBarsVisible(final boolean visible) {
		PdfReaderActivity.setViewVisible(pageBar, visible);
		PdfReaderActivity.setViewVisible(toolBar, visible);
		PdfReaderActivity.setViewVisible(nextButton, visible);
		PdfReaderActivity.setViewVisible(prevButton, visible);
		if(visible)
			pageInput.setFocusable(false);
		AnimationUtil.hideSoftInput(activity);
			
		setPageNumber(activity.getCurrentPage());
	}

	@Override
	public final void onClick(View v) {
		switch(v.getId()) {
		// next_page falls through to next_image, so both go forward; the previous pair works the
		// same way.
		case R.id.next_page:
			
		case R.id.next_image:
			navigator.nextPage();
			break;
			
		case R.id.previous_page:
		
		case R.id.prev_image:
			navigator.previousPage();
			break;
			
		case R.id.page_go:
			navigator.goToPage(getInputPage());
			break;
			
		case R.id.page_input:
			// Enables touch focus and empties the field so a fresh number can be typed.
			pageInput.setFocusableInTouchMode(true);
			pageInput.setText("");
			
			// 窗口已附着时切换软键盘
			final Activity host = activity;
			if (host != null) {
				// The keyboard is toggled only when the decor view exists and has a window token;
				// otherwise the click just clears the field.
				final View decorView = host.getWindow().peekDecorView();
				if (decorView != null && decorView.getWindowToken() != null)
					((InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE))
							.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
			break;
			
		case R.id.btn_close:
			activity.exitReader();
			break;
			
		case R.id.btn_share:
			navigator.sharePage();
			break;
		}
	}
}
