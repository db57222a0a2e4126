package com.bratevel.reader.view;

public interface OnRefreshListener
{
    public abstract void onRefresh();
}
