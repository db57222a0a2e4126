/*
 * Callback with one method, onRefresh, that tells the implementer to reload its content.
 */
package com.bratevel.reader.view;

public interface LoginCallback
{
    public abstract void onRefresh();
}
