/*
 * Reacts to login-view events inside MainActivity. A successful login shows a toast, closes the
 * login popup and refreshes the tab view that shows login state. A register request opens the
 * register popup.
 */
package com.bratevel.reader.ui;

import com.bratevel.reader.R;
import com.bratevel.reader.view.LoginStatusListener;

final class LoginListener
  implements LoginStatusListener
{
  final MainActivity activity;

  LoginListener(MainActivity activity)
  {
    this.activity = activity;
  }
  @Override
  public final void onLoginSuccess() {
    this.activity.showToast("登录成功");
    if ((this.activity.loginPopup != null) && (this.activity.loginPopup.isShowing())) {
      this.activity.loginPopup.dismiss();
    }
    // Only the subscribe or setting view of the current tab is refreshed. Both views also reload
    // their login state each time their tab is opened.
    if (this.activity.currentTabId == R.id.tab_subscribe) {
      if (this.activity.subscribeView != null)
        this.activity.subscribeView.reloadOnLogin();
    }
    else if ((this.activity.currentTabId == R.id.tab_setting) && 
      (this.activity.settingView != null)) {
      this.activity.settingView.refreshLoginState();
    }
  }

  @Override
  public final void onRegisterRequested()
  {
    this.activity.showRegister();
  }
}
