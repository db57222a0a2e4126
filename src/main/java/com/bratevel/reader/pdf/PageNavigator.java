/*
 * Callbacks through which views and controls move between pages, request renders, share, toggle
 * the toolbar and query the busy state.
 */
package com.bratevel.reader.pdf;

// 定义监听器,用于处理页码跳转和翻页
public interface PageNavigator {
    public void goToPage(int page);
    public void requestRender(int...args);
    public void nextPage();
    public void previousPage();
    public void reloadPage();
    public void sharePage();
    public void toggleToolbar();
    public boolean isBusy();
}
