/*
 * Sends the page typed into the PageControlBar input to its navigator on any editor action;
 * returning false lets the framework still apply its default handling.
 */
package com.bratevel.reader.pdf;

import android.view.KeyEvent;
import android.widget.TextView;

// 页码输入监听器
final class PageInputListener implements TextView.OnEditorActionListener {
        final PageControlBar owner;
        
        PageInputListener(final PageControlBar owner) {
        	this.owner = owner;
        }
        
        @Override
        public final boolean onEditorAction(TextView v, int actionId, 
        		KeyEvent event) {
            owner.navigator.goToPage(owner.getInputPage());
            return false;
        }
    }
