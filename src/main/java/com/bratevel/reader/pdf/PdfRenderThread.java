/*
 * Renders pages off the UI thread. The thread sleeps almost indefinitely and treats each interrupt
 * as a job: a caller stores the arguments with setRenderArgs, then interrupts it. The task type
 * chooses a full-page render at screen size or a region render into a pixel array, and the result
 * is written into activity fields and announced by message code. cancel followed by an interrupt
 * ends the loop, and the activity is then told to release the thread.
 */
package com.bratevel.reader.pdf;

// 后台渲染线程: 平时挂起, 被中断唤醒后按任务类型渲染页面
public final class PdfRenderThread extends Thread {
	private int cropX;
	private int cropY;
	private int targetWidth;
	private int targetHeight;
	private int cropWidth;
	private int cropHeight;
	private int taskType;
	private int pageIndex;
	private boolean stopped = false;
	final PdfReaderActivity activity;
	
	public PdfRenderThread(final PdfReaderActivity activity) {
		super();
		this.activity = activity;
	}
	
	public final void cancel() {
		stopped = true;
	}
	
	public final void setRenderArgs( int offsetX, int offsetY, 
			int pageWidth, int pageHeight, int cropWidth, int cropHeight, int pageIndex, int taskType) {
		this.targetWidth = pageWidth;
		this.targetHeight = pageHeight;
		this.cropX = offsetX;
		this.cropY = offsetY;
		this.cropWidth = cropWidth;
		this.cropHeight = cropHeight;
		this.pageIndex = pageIndex;
		this.taskType = taskType;
	}

	@Override
	public final void run() {
		while (!stopped) {
			try {
				// 60,000,000 ms is about 16.7 hours, so in practice only an interrupt wakes the
				// thread; a normal timeout just goes back to sleep.
				Thread.sleep(60000000);// 挂起
			} catch (final Exception e) {
				if (!stopped)
				// 被唤醒
				{
					try {
						switch (taskType) {
						case 15:// 重新加载页面
							
							// 渲染
							activity.pageBitmap = activity.pdfDocument.renderPage(pageIndex,
									activity.screenWidth, activity.screenHeight);
							if (activity.pageBitmap != null) {
								activity.pageWidth = activity.pageBitmap.getWidth();
								activity.pageHeight = activity.pageBitmap.getHeight();
							}

							// 发送消息
							if (!stopped)
								if(!activity.portrait)
									activity.sendMessage(4);
								else
									activity.sendMessage(3);
							break;

						case 16:
							// 渲染
							activity.pageBitmap = activity.pdfDocument.renderPage(pageIndex,
									activity.screenWidth, activity.screenHeight);

							// 发送消息
							if (!stopped)
								if(activity.portrait)
									activity.sendMessage(3);
								else
									activity.sendMessage(4);
							break;

						// Region results are posted only if the page is still current, so a render
						// for a page the reader has already left sends no message.
						case 12:// 刷新竖向视图
							
							// 渲染
							activity.pixels = activity.pdfDocument.renderRegion(pageIndex, cropX,
									cropY, targetWidth, targetHeight, cropWidth, cropHeight);
							
							// 发送消息
							if (!stopped && pageIndex == activity.currentPage)
								activity.sendMessage(33);
							break;

						case 17:// 刷新横向视图

							// 渲染
							activity.pixels = activity.pdfDocument.renderRegion(pageIndex, cropX,
									cropY, targetWidth, targetHeight, cropWidth, cropHeight);
							
							// 发送消息
							if (!stopped && pageIndex == activity.currentPage)
								activity.sendMessage(44);
							break;
						}
					} catch (java.lang.OutOfMemoryError e1) {// 内存不足的情况
						activity.sendMessage(110);
						System.out.println("OOM--->");
					}
				}
			}
		}
		
		// 释放当前线程
		activity.finishRenderThread();

		System.out.println("Thread is Over!");
	}
}
