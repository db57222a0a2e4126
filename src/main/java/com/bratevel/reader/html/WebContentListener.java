package com.bratevel.reader.html;

public interface WebContentListener {
	
	/**
	 * 按某条评论作者姓名 查询该作者留言
	 * @param name
	 */
	public void onNameClick(String name);
	
	/**
	 * 查看更多评论
	 */
	public void onLoadMoreComments(String pageId);
	
	/**
	 * 发表评论
	 */
	public void onSendComment();
	
	/**
	 * 滚动到页底
	 * @param pageId 
	 */
	public void onReachBottom(String pageId);
}
