/*
 * Stops the update dialog's loading animation when the dialog is cancelled, for example by the
 * back key, so the frames stop once the dialog closes.
 */
package com.bratevel.reader.view;

import android.content.DialogInterface;

final class StopAnimationOnCancel implements DialogInterface.OnCancelListener {

	@Override
	public final void onCancel(DialogInterface dialog) {
	      if (this.owner.loadingAnimation != null)
	    	  this.owner.loadingAnimation.stop();
	      return;
	}
	
	final UpdateDialog owner;
	
	StopAnimationOnCancel(UpdateDialog updateDialog) {
		this.owner = updateDialog;
	}

}
