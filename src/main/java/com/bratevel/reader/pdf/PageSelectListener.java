/*
 * Dialog button handler for a fixed page: it shows the loading dialog, stores the page as the
 * activity's current page, then renders that page.
 */
package com.bratevel.reader.pdf;

import android.content.DialogInterface;

// 对话框按钮: 跳转到指定页码并重新渲染
final class PageSelectListener implements DialogInterface.OnClickListener {
	final PdfReaderActivity activity;
	private final int page;

	PageSelectListener(PdfReaderActivity activity, final int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.loadingDialog.show();
		
		// 记录页码
		activity.currentPage = page;

		// 重新渲染页码
		activity.renderPage(activity.currentPage);
	}
}
