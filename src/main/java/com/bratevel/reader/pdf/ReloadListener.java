/*
 * Dialog button handler that shows the loading dialog and renders the activity's current page
 * again without changing it.
 */
package com.bratevel.reader.pdf;

import android.content.DialogInterface;

final class ReloadListener implements DialogInterface.OnClickListener{
	final PdfReaderActivity activity;
	
	ReloadListener(final PdfReaderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.loadingDialog.show();
		activity.renderPage(activity.currentPage);
	}
}
