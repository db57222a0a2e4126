/*
 * Applies subscription-list results on the SubscibeView: 5 shows a failure hint, 7 toasts the text
 * in obj, and 16 hands the loaded items to the adapter and shows or hides the empty text. Every
 * message first re-enables the list and hides loading.
 */
package com.bratevel.reader.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bratevel.reader.util.AppPaths;

final class SubscibeHandler extends Handler {
	
	SubscibeHandler(SubscibeView subscibeView) {
		this.owner = subscibeView;
	}
	
	@Override
	public final void handleMessage(Message message) {
		owner.listView.setEnabled(true);
		owner.subscribeListener.hideLoading();
        switch (message.what) {
            case 5:
            	this.owner.emptyText.setText("请求数据失败，请下拉刷新！");
                // A pull-to-refresh still in progress is closed so the list leaves its refreshing
                // state.
                if (!this.owner.listView.isRefreshComplete()) {
                	this.owner.listView.onRefreshComplete();
                    return;
                }
                break;
            case 7:
                this.owner.subscribeListener.showToast(message.obj.toString());
                break;
            case 16:
            	// Clears the shared auto-update flag once a subscription list has arrived.
            	AppPaths.autoUpdate = false;
                this.owner.adapter.setItems(this.owner.items);
                // A null list and an empty list both show the no-data text; otherwise the text is
                // hidden.
                if (this.owner.items == null || owner.items.size() == 0) {
                	this.owner.emptyText.setText("无订阅数据！");
                    this.owner.emptyText.setVisibility(View.VISIBLE);
                } else {
                	this.owner.emptyText.setVisibility(View.GONE);
                }
                if (!this.owner.listView.isRefreshComplete()) {
                	this.owner.listView.onRefreshComplete();
                    return;
                }
                break;
        }
        return;
    }
	
	final SubscibeView owner;

}
