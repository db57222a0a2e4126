/*
 * Shows the subscription article list, or a login prompt when no user id is stored, and loads the
 * list on a SubscibeLoadThread that receives this view. It starts in a loading state with the list
 * disabled. onRefresh, registered as the list's refresh listener, and reloadOnLogin both start the
 * load thread; onRefresh sets the shared AppPaths.autoUpdate flag, and reloadOnLogin reads it.
 * setSubscribeListener must be called before any path reaches showLogin.
 */
package com.bratevel.reader.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratevel.reader.R;
import com.bratevel.reader.adapter.ArticleListAdapter;
import com.bratevel.reader.contract.DetailView;
import com.bratevel.reader.util.AppPaths;
import com.bratevel.reader.util.UserPrefs;

import java.util.ArrayList;

public class SubscibeView extends LinearLayout implements View.OnClickListener,LoginCallback{
        CustomListView listView;
        TextView emptyText;
        private TextView loginPromptText;
        ArticleListAdapter adapter;
        ArrayList items ;
        DetailView subscribeListener;
        private boolean loggedIn;
        private View contentView;
        Handler handler;

        public SubscibeView(Context context,AttributeSet attrs) {
                super(context, attrs);
                handler = new SubscibeHandler(this);
                initView(context);
        }

        public SubscibeView(Context context) {
                super(context);
                handler = new SubscibeHandler(this);
                initView(context);
        }

        private void initView(Context context) {
                contentView = LayoutInflater.from(context).inflate(R.layout.subscibe, null);
                listView = (CustomListView) contentView.findViewById(R.id.subscibe_list);
                emptyText = (TextView) contentView.findViewById(R.id.subscibe_empty);
                loginPromptText = (TextView) contentView.findViewById(R.id.subscibe_login);
                loginPromptText.setOnClickListener(this);
                adapter = new ArticleListAdapter(getContext(), listView, items);
                listView.setAdapter(adapter);
                // The view itself serves as the refresh listener, and the list calls onRefresh on
                // it.
                listView.setOnRefreshListener(SubscibeView.this);
                addView(contentView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
                emptyText.setText("正在加载中...");
                emptyText.setVisibility(VISIBLE);
                listView.setEnabled(false);
        }
        
        /**
         * When logged out, hides both the list and the empty text, shows the login prompt with a
         * toast, and calls showLogin on the listener, which must already be set.
         */
        private void updateLoginState(boolean status){
                loggedIn = status;
                if (loggedIn) {
                        listView.setVisibility(VISIBLE);
                        loginPromptText.setVisibility(GONE);
                }else{
                        Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT).show();
                        emptyText.setVisibility(GONE);
                        listView.setVisibility(GONE);
                        loginPromptText.setVisibility(VISIBLE);
                        subscribeListener.showLogin();
                }
        }

        @Override
        public final void onRefresh(){
                // The loading text appears only when nothing is shown yet; with items present, the
                // old list stays visible during the reload.
                if (items==null||items.size()==0) {
                        emptyText.setText("正在加载中...");
                        emptyText.setVisibility(VISIBLE);
                }else{
                	emptyText.setVisibility(GONE);
                }
                // Raised before the thread starts; reloadOnLogin reloads only while this flag is
                // true.
                AppPaths.autoUpdate = true;
                new SubscibeLoadThread(this).start();
        }
        
        public final void setSubscribeListener(DetailView listener){
                subscribeListener = listener;
                // Also handed to the adapter, so the list items and the login prompt report to the
                // same listener.
                adapter.setListener(listener);
        }

        public final void reloadOnLogin() {
           String userId = UserPrefs.getUserId(getContext());
           if (userId!=null) {
                   updateLoginState(true);
                   if (AppPaths.autoUpdate) {
                           // The adapter is emptied before the thread starts, so no old entries
                           // stay on screen during the load.
                           adapter.setItems(null);
                           new SubscibeLoadThread(this).start();
                   }
           }else{
                   updateLoginState(false);
           }
        }

        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                case R.id.subscibe_login:
                        subscribeListener.showLogin();
                        break;
                default:
                        break;
                }
        }
        
}
