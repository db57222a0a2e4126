/*
 * Filename filter that CrashHandler passes to a directory listing to pick out its crash files.
 */
package com.bratevel.reader.log;

import java.io.File;
import java.io.FilenameFilter;

final class CrashFileFilter implements FilenameFilter {
	/** <错误处理类 */
	final CrashHandler handler;

	CrashFileFilter(CrashHandler handler) {

		this.handler = handler;

	}

	/**
	 * The suffix match is case-sensitive.
	 */
	public final boolean accept(File dir, String name) {

		/** 如果文件是.cr后缀则返回true */
		return name.endsWith(".cr");

	}

}
