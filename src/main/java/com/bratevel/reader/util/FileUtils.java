/*
 * Static file helpers that read text, copy streams and files, write text and PNG bitmaps, delete
 * directory trees and format sizes. They also include a byte-wise additive cipher: encryptAndWrite
 * and encryptFileInPlace add key bytes, and decryptFile subtracts the same bytes, so content reads
 * back only with the same key string and default charset. readText, saveBitmap, copyFile,
 * writeText and readTextFile throw IOException to the caller. The other methods catch failures and
 * print them.
 */
package com.bratevel.reader.util;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

/**
 * 文件操作函数库<br>
 * 拷贝文件,从流中读取,读取文本文件<br>
 * 
 */
public final class FileUtils {

	/**
	 * Line terminators are dropped, so "a\nb" comes back as "ab". A null stream gives null, and
	 * the stream is closed only after a complete read without error.
	 */
	public static String readText(InputStream in) throws IOException{
		StringBuilder builder = null;
		if (in != null){
			builder = new StringBuilder();
			BufferedReader br = new BufferedReader(new InputStreamReader(in,"UTF-8"));
			String line;
			while ((line=br.readLine())!=null){
				builder.append(line);
			}
			in.close();
			return builder.toString();
		}
		return null;
	}
	public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
		File file = new File(path);
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		try {
			// PNG is lossless, so the quality argument 80 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
			out.flush();
		} finally {
			out.close();
		}
	}
	/**
	 * Empties the tree through deleteChildren first, because File.delete removes only empty
	 * directories; failures are printed, not rethrown.
	 */
	public static void deleteDir(String path) {
		try {
			deleteChildren(path);
			File myFilePath = new File(path.toString());
			myFilePath.delete();
		} 
		catch (Exception e) {
			System.out.println("删除文件夹操作出错");
			e.printStackTrace();
		}
	}
	
	/**
	 * 从流中拷贝数据到目标文件
	 * @param targetFilePath 目标文件
	 * @param in 源输入流
	 */
	public static void writeStream(String targetFilePath, InputStream in){
		try {
			if(in != null){
				File file = new File(targetFilePath);
				// The whole input is held in memory before anything is written, so memory use
				// grows with the stream size, while the target file is already created and empty.
				ByteArrayOutputStream swapStream = new ByteArrayOutputStream();  
				FileOutputStream fileOut = new FileOutputStream(file);
				BufferedInputStream inStream = new BufferedInputStream(in);  
				byte[] buff = new byte[1024];  
				int rc = 0;  
				while ((rc = inStream.read(buff)) != -1) {
					swapStream.write(buff, 0, rc);  
				}  
				fileOut.write(swapStream.toByteArray());
				swapStream.flush();
				fileOut.flush();
				swapStream.close();
				fileOut.close();
				inStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
	         // The caller's stream is closed here even on failure, so it cannot be reused
	         // afterwards.
	         if(in != null) {
	            try {
	            	in.close();
	            }catch (IOException e) {
	               e.printStackTrace();
	            }
	         }
	    }
	}


	/**
	 * 从指定的文件中拷贝数据到目标文件
	 * 
	 */
	public static void copyFile(String oldPath, String newPath) throws IOException {
		FileInputStream in = new FileInputStream(oldPath);
		FileOutputStream out = new FileOutputStream(newPath);

		byte[] buffer = new byte[1024];

		int readBytes = 0;
		try {
			// Copies in 1 KB chunks; both streams are closed even when a read or write fails.
			while ((readBytes = in.read(buffer)) > 0) {
				out.write(buffer, 0, readBytes);
			}
		} finally {
			in.close();
			out.flush();
			out.close();
		}
	}

	/**
	 * 写文件
	 * 
	 * @param path
	 *            文件目录
	 * @param filename
	 *            文件名
	 * @param content
	 *            文本内容
	 * @throws IOException
	 */
	public static void writeText(String path, String filename, String content) throws IOException {
		// Missing directories are created first. The content is encoded with the platform default
		// charset and replaces any existing file.
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File file = new File(path, filename);

		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(content.getBytes());

			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * 读取文本文件内容
	 * 
	 * @param filePath
	 *            带有完整绝对路径的文件名
	 * @return String 文件内容
	 * @throws IOException
	 */
	public static String readTextFile(String filePath) throws IOException {
		return readText(new FileInputStream(filePath));
	}

	/**
	 * 解密文件内容
	 * 
	 * @param key
	 * @param path
	 * @return 解密后的文本，出错时为null
	 */
	public static String decryptFile(String key, String path) {
		try {
			byte[] keybyte = key.getBytes();
			FileInputStream fis = new FileInputStream(path);
			// For a file, available gives its remaining size, so a single read is expected to
			// fetch it all; only the len bytes actually read are processed and decoded.
			byte[] data = new byte[fis.available()];
			int len = fis.read(data);
			for (int i = 0; i < len; i++) {
				// Undoes the encryption by subtracting the key byte at position i mod key length,
				// with wraparound inside a byte: stored 0x44 minus key byte 0x03 gives 0x41. Any
				// exception is swallowed and null returned.
				data[i] = (byte) (data[i] - keybyte[i % keybyte.length]);
			}
			fis.close();
			return new String(data, 0, len);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 加密文本并写入文件
	 * 
	 * @param key
	 * @param raw
	 * @param path
	 */
	public static void encryptAndWrite(String key, String raw, String path) {
		try {
			byte[] keybyte = key.getBytes();
			byte[] data = raw.getBytes();
			for (int i = 0; i < data.length; i++) {
				// Adds the repeating key byte with byte wraparound: raw 0x41 plus key byte 0x03
				// stores 0x44. The target file is overwritten.
				data[i] = (byte) (data[i] + keybyte[i % keybyte.length]);
			}
			FileOutputStream fos = new FileOutputStream(path);
			fos.write(data, 0, data.length);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 转换文件大小，MB
	 * 
	 * @param filesize
	 * @return
	 */
	public static String formatFileSize(String filesize) {
		String result = "";
		int m = 1024 * 1024;
		try {
			DecimalFormat df = new DecimalFormat("########0.0");
			// Divides the byte count by 1,048,576 and keeps one decimal, so "1572864" gives "1.5 M
			// " with a trailing space. Input that cannot be parsed returns "" after printing.
			result = df.format((Double.parseDouble(filesize) / m)) + " M ";

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 文件加密
	 * 
	 * @param pass
	 * @param path
	 */
	public static void encryptFileInPlace(String pass, String path) {
		try {
			byte[] keybyte = pass.getBytes();
			// Reads the whole file before reopening it, because the FileOutputStream truncates it.
			// Uses the same addition as encryptAndWrite, so decryptFile reverses it.
			FileInputStream fis = new FileInputStream(path);
			byte[] data = new byte[fis.available()];
			int len = fis.read(data);
			for (int i = 0; i < len; i++) {
				data[i] = (byte) (data[i] + keybyte[i % keybyte.length]);
			}
			FileOutputStream fos = new FileOutputStream(path);
			fos.write(data, 0, len);
			fis.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void deleteChildren(String fileName) {
		File files = new File(fileName);
		// Missing paths and plain files are left alone; only the contents of a directory are
		// removed here, and the directory itself is deleted by the caller.
		if (!files.exists() || !files.isDirectory()) {
			return;
		}
		String[] childFilePaths = files.list();
		for (int i = 0; i < childFilePaths.length; i++) {
			File childFile = null;
			if (fileName.endsWith(File.separator)) {
				childFile = new File(fileName + childFilePaths[i]);
			} else {
				childFile = new File(fileName + File.separator + childFilePaths[i]);
			}
			if (childFile.isFile()) {
				childFile.delete();
			}
			// Each subdirectory is emptied and then removed through deleteDir, which recurses
			// again, so the tree is cleared depth-first.
			if (childFile.isDirectory()) {
				deleteChildren(fileName + "/" + childFilePaths[i]);
				deleteDir(fileName + "/" + childFilePaths[i]);
			}
		}
	}

}
