/*
 * Handles a successful registration. It shows a toast, closes the register popup and the login
 * popup if open, then refreshes the subscribe or setting view when that tab is current, in the
 * same way a login does.
 */
package com.bratevel.reader.ui;

import com.bratevel.reader.R;
import com.bratevel.reader.view.RegisterListener;

final class RegisterDoneListener
  implements RegisterListener
{
  final MainActivity activity;

  RegisterDoneListener(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onComplete()
  {
    this.activity.showToast("注册成功");
    if (this.activity.registerPopup != null) {
      this.activity.registerPopup.dismiss();
    }
    if ((this.activity.loginPopup != null) && (this.activity.loginPopup.isShowing()))
    {
      this.activity.loginPopup.dismiss();
    }

    if (this.activity.currentTabId == R.id.tab_subscribe)
    {
      if (this.activity.subscribeView != null)
        this.activity.subscribeView.reloadOnLogin();
    }
    else if ((this.activity.currentTabId == R.id.tab_setting) && 
      (this.activity.settingView != null))
      this.activity.settingView.refreshLoginState();
  }
}
