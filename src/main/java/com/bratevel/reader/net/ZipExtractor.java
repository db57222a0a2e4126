/*
 * Extracts every entry of a zip file into a target directory, copying each file entry through a
 * 2048-byte buffer. unzip walks the entries in order and checks each resolved path against the
 * target's canonical path. It creates directories as needed and passes file entries to
 * writeEntryToFile, which reads the stream only to the end of the current entry.
 */
package com.bratevel.reader.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压文件
 */
public final class ZipExtractor {
	
	private final int compressionLevel;
	
	private final int bufferSize;

	public ZipExtractor() {
		compressionLevel = 8;
		bufferSize = 2048;
	}
	
	/**
	 * 从zip流读出文件写入到本地存储
	 * 
	 * @param zis zip流
	 * @param file 将要写到的本地存储文件
	 * @return 解压好的本地文件
	 * @throws IOException 写本地文件可能出现的IO异常
	 */
	private static File writeEntryToFile(final ZipInputStream zis, final File file) throws IOException {
		final FileOutputStream fos = new FileOutputStream(file);
		try {
			final byte[] buffer = new byte[2048];
			int bytes = 0;
			// ZipInputStream.read returns -1 at the end of the current entry, not of the archive,
			// so the loop copies one entry and leaves the stream ready for getNextEntry.
			while ((bytes = zis.read(buffer)) != -1) {
				fos.write(buffer, 0, bytes);
			}
		} finally {
			fos.close();
		}
		return file;
	}

	/**
	 * 解压文件
	 * 
	 * @param zipPath zip文件
	 * @param toPath 解压后文件
	 * @throws IOException 文件适配器构造失败可能出现的IO异常
	 */
	public static void unzip(final File zipPath, final File toPath) throws IOException {
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
		try {
			toPath.mkdirs();
			// The canonical form resolves ".." and symbolic links, so isInside compares real
			// locations.
			final String basePath = toPath.getCanonicalPath();
			ZipEntry ze = null;
			String filename;
			while ((ze = zis.getNextEntry()) != null) {
				filename = ze.getName();
				final File f = new File(toPath, filename);
				// An entry such as "../x" resolves outside basePath and stops the whole extraction
				// with an IOException; files already written stay on disk.
				if (!isInside(basePath, f)) {
					throw new IOException("Zip entry outside target directory: " + filename);
				}
				if (ze.isDirectory()) {
					f.mkdirs(); 
				} else {
					// The parent is created here because an archive may list a file before its
					// directory entry, or have no directory entries at all.
					File tf = new File(f.getParent());
					tf.mkdirs();
					writeEntryToFile(zis, f);
				}
			}
		} finally {
			zis.close();
		}
	}

	/**
	 * The separator is added before the prefix test so that a sibling such as /data/out2 does not
	 * match base /data/out. The equality test admits the base itself, for example for an entry
	 * named ".".
	 */
	private static boolean isInside(final String basePath, final File file) throws IOException {
		final String path = file.getCanonicalPath();
		final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return path.equals(basePath) || path.startsWith(prefix);
	}

}
