/*
 * Builds a settings list whose header holds an account entry, an about entry and two tab labels.
 * It fills the list from two item lists parsed from a cached JSON file, then starts a
 * LoadSettingsThread with this view. Tapping a tab label switches the adapter between the two
 * lists. Tapping about opens a popup below the anchor view. Tapping the account entry shows a
 * user-detail dialog when a user is stored, or asks the RefreshView listener to show login when
 * none is. The detail dialog is built lazily and starts a UserDetailThread; its log-out button
 * clears the saved user and raises the shared AppPaths.autoUpdate flag.
 */
package com.bratevel.reader.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bratevel.reader.R;
import com.bratevel.reader.imagecache.BitmapCache;
import com.bratevel.reader.download.ResponseParser;
import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.DialogUtils;
import com.bratevel.reader.util.FileUtils;
import com.bratevel.reader.util.UserPrefs;

import java.io.File;
import java.util.ArrayList;

public	class SettingView extends LinearLayout implements View.OnClickListener{
        ListView listView;
        private SettingAdapter adapter;
        private TextView accountText;
        private TextView aboutText;
        private TextView tabOneText;
        private TextView tabTwoText;
        private View listContainer;
        /**
         * Mirrors whether a user id was found at the last check, and decides between the detail
         * dialog and the login request.
         */
        private boolean loggedIn;
        private View userDialogView;
        private Dialog userDialog;
        private AboutView aboutView;
        private com.bratevel.reader.contract.RefreshView loginRequestListener;
        private PopupWindow aboutPopup;
        private View anchorView;
        com.bratevel.reader.download.ResponseParser jsonParser;
        /**
         * Created in both constructors before initView runs, so it is already set when initView
         * starts the loading thread.
         */
        public Handler handler;
        BitmapCache dataLoader;
        /**
         * Raw lists filled by ResponseParser.parseApps. Tab one is shown through loadItems with
         * selectTab 2, and tab two with selectTab 1.
         */
        ArrayList tabOneItems ;
        ArrayList tabTwoItems;
        
        private View headerView;
        /**
         * These point into the user-detail dialog, so they stay null until the account entry is
         * tapped while logged in.
         */
        TextView userNameText;
        TextView creditsText;
        TextView balanceText;
        TextView loadingText;

        public SettingView(Context context) {
                super(context);
                handler = new SettingHandler(this);
                initView(context);
        }

        public SettingView(Context context, AttributeSet attrs) {
                super(context, attrs);
                handler = new SettingHandler(this);
                initView(context);
        }
        
        private void initView(Context context) {
                // Sets loggedIn early from the stored user info; refreshLoginState below sets it
                // again from the user id and updates the account label.
                if (UserPrefs.getUserInfo(getContext()).getUserId()!=null) {
                        loggedIn = true;
                }
                tabOneItems = new ArrayList();
                tabTwoItems = new ArrayList();
                listContainer = LayoutInflater.from(context).inflate(R.layout.setting, null);
                listView = (ListView) listContainer.findViewById(R.id.setting_list);
 
                headerView = LayoutInflater.from(context).inflate(R.layout.setting_header, null);
                accountText = (TextView) headerView.findViewById(R.id.setting_account);
                aboutText = (TextView) headerView.findViewById(R.id.setting_about);
                tabOneText = (TextView) headerView.findViewById(R.id.setting_tab_one);
                tabTwoText = (TextView) headerView.findViewById(R.id.setting_tab_two);

                accountText.setOnClickListener(this);
                aboutText.setOnClickListener(this);
                tabOneText.setOnClickListener(this);
                tabTwoText.setOnClickListener(this);
                // The header is added before setAdapter, which ListView requires on older platform
                // versions.
                listView.addHeaderView(headerView);
                addView(listContainer,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
                dataLoader = new BitmapCache();
                adapter = new SettingAdapter(SettingView.this,context);
                listView.setAdapter(adapter);
                refreshLoginState();
                
                jsonParser = new ResponseParser();
                try {
                        // show the cached list first, the thread below refreshes it
                        String push = FileUtils.readTextFile(AppPaths.getAppPushDir()+"/json");
                        // Fills both lists in place. Any exception from reading or parsing is only
                        // logged, and the loading thread below is started either way.
                        jsonParser.parseApps(push,tabOneItems, tabTwoItems);
                        // Tab two is shown first when the cache has items for it. Otherwise
                        // neither tab label is marked selected.
                        if (tabTwoItems!=null&&tabTwoItems.size()>0) {
                                loadItems(tabTwoItems, 1);
                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }
                new LoadSettingsThread(this).start();
        }

        /**
         * selectTab 1 marks the tab-two label selected, and any other value marks tab one. A null
         * list changes neither the labels nor the adapter. The push directory is created first,
         * even when the list is null.
         */
        final void loadItems(ArrayList list,int selectTab){
                File dir = new File(AppPaths.getAppPushDir());
                if (!dir.exists()) {
                        dir.mkdirs();
                }
                 
                if (list!=null) {
                        if (selectTab==1) {
                                tabOneText.setSelected(false);
                                tabTwoText.setSelected(true);
                        }else{
                                tabOneText.setSelected(true);
                                tabTwoText.setSelected(false);
                        }
                        adapter.setItems(list);
                }
        }

        /**
         * Stores the state and switches the account label between the logged-in caption and the
         * log-in caption.
         */
        private void updateAccountText(boolean status){
                loggedIn = status;
                if (loggedIn) {
                        accountText.setText("个人账户");
                }else{
                        accountText.setText("登        录");
                }
        }
        
        /**
         * Drops both references after dismissing, so the next account tap inflates a fresh view
         * and starts a new UserDetailThread.
         */
        private void dismissUserDialog(){
                if (userDialog!=null&&userDialog.isShowing()) {
                        userDialog.dismiss();
                }
                userDialogView = null;
                userDialog = null;
        }

        public final void refreshLoginState(){
                String userId = UserPrefs.getUserId(getContext());
                if (userId!=null) {
                        updateAccountText(true);
                }else{
                        updateAccountText(false);
                }
        }
        
        public final void setAnchorView(View parent){
                anchorView = parent;
        }
        
        public final void setLoginRequestListener(com.bratevel.reader.contract.RefreshView listener){
                loginRequestListener = listener;
        }

        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                case R.id.setting_about:
                        if (aboutView==null) {
                                aboutView = new AboutView(getContext());
                                aboutPopup = DialogUtils.createPopupWindow(aboutView);
                        }
                        // The popup is built once and reused. It is shown only if an anchor was
                        // set with setAnchorView; otherwise the tap does nothing.
                        if (!aboutPopup.isShowing()&&anchorView!=null) {
                                aboutPopup.showAsDropDown(anchorView, 0, 0);
                        }
                        break;
                case R.id.setting_account:
                        if (loggedIn) {
                                // The detail thread starts only when the view is inflated, so
                                // reopening a dialog that still exists shows the earlier result
                                // without fetching again.
                                if (userDialogView==null) {
                                        userDialogView = LayoutInflater.from(getContext()).inflate(R.layout.user_detail, null);
                                        userDialogView.findViewById(R.id.close_dialog_detail).setOnClickListener(this);
                                        userDialogView.findViewById(R.id.cancel_user).setOnClickListener(this);
                                        userNameText = (TextView) userDialogView.findViewById(R.id.username_detail);
                                        balanceText = (TextView) userDialogView.findViewById(R.id.user_id_detail);
                                        loadingText = (TextView) userDialogView.findViewById(R.id.user_loading_text);
                                        creditsText = (TextView) userDialogView.findViewById(R.id.user_expire_date_detail);
                                        loadingText.setText("正在获取用户详细信息...");
                                        new UserDetailThread(this).start();
                                }
                                if (userDialog==null) {
                                        userDialog = new Dialog(getContext(), R.style.Dialog);
                                        userDialog.setContentView(userDialogView);
                                }
                                if (!userDialog.isShowing()) {
                                        userDialog.show();
                                }
                        }else{
                                // Requires a listener set through setLoginRequestListener before
                                // any tap while logged out.
                                loginRequestListener.showLogin();
                        }
                        break;
                case R.id.setting_tab_one:
                        loadItems(tabOneItems, 2);
                        break;
                case R.id.setting_tab_two:
                        loadItems(tabTwoItems, 1);
                        break;
                case R.id.close_dialog_detail:
                        dismissUserDialog();
                        break;
                case R.id.cancel_user:
                        // Saves null for each user field and, below, raises autoUpdate, the flag
                        // SubscibeView.reloadOnLogin checks before reloading its list.
                        UserPrefs.saveUser(getContext(), null, null, null);
                        updateAccountText(false);
                        Toast.makeText(getContext(), "注销成功", Toast.LENGTH_SHORT).show();
                        dismissUserDialog();
                        AppPaths.autoUpdate = true;
                        userDialogView = null;
                        userDialog = null;
                        if (userNameText!=null) {
                                userNameText.setText("");
                        }
                        balanceText.setText("");
                        loadingText.setText("");
                        break;
                default:
                        break;
                }
        }

       

}
