/*
 * Writes byte arrays to new local files, creates nested directories over an FTP session through
 * the HCNetUtils JNA binding, and deletes local file trees recursively. makeFtpDirs walks the path
 * one segment at a time. For each segment it first tries to change into the directory and creates
 * it only if that fails, then appends the slash-terminated result to the caller's StringBuilder.
 * The local helpers print stack traces instead of throwing.
 */
package com.velvimex.hw.HD.base.util;

import android.text.TextUtils;

import com.velvimex.hw.HD.business.ftp.HCNNetUtilsJNAInstance;
import com.velvimex.hw.HD.business.ftp.HCNetUtilsByJNA;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	public static void writeFile(String dirPath, String filePath, byte[] bytes) {
		if (TextUtils.isEmpty(filePath) || null == bytes || bytes.length == 0) {
			return;
		}
		File file = new File(filePath);
		// Writing happens only when the file did not already exist, so repeated calls never
		// overwrite an existing file.
		if (!file.exists()) {
			try {
				File path = new File(dirPath);
				if (!path.exists()) {
					path.mkdirs();
				}
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				fos.write(bytes, 0, bytes.length);
				fos.flush();
			} catch (Exception e) {
				e.printStackTrace();
				// A failed write deletes the partial file. Since existing files are skipped, this
				// lets a later call write it again.
				file.delete();
			} finally {
				if (null != fos) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 多层目录创建
	 */
	public static boolean makeFtpDirs(int fileId, final String fullPath, String retDirPath, StringBuilder sb){
		// A fileId of -1 and an empty path are both rejected up front.
		if (TextUtils.isEmpty(fullPath) || -1 == fileId ) {
			return false;
		}

		boolean bDirExist = true;
		String path_dir = "/";
		// Splitting '/a/b' gives '', 'a', 'b'; empty segments from leading, doubled or trailing
		// slashes are skipped. A path made only of slashes splits to an empty array, and the
		// method returns false.
		String[] sDirs = fullPath.split("/");
		if(sDirs.length > 0){
			for (String sDir : sDirs){
				if(TextUtils.isEmpty(sDir))
					continue;
				path_dir = path_dir+sDir;
				byte[] dst = path_dir.getBytes();
				// The native buffer has one extra byte for the terminating NUL that setString
				// writes.
				Pointer pData = new Memory(dst.length + 1);
				pData.setString(0, path_dir);
				boolean bRet = HCNNetUtilsJNAInstance.getInstance()
						.NET_FTP_Control(fileId, HCNetUtilsByJNA.FTP_UPLOAD_CHANGEDIR, pData,
								path_dir.length(), Pointer.NULL, 0);
				// Change directory is tried first, and mkdir only if that fails. For '/a/b' this
				// tries /a, then /a/b, creating each missing level.
				if (!bRet) {
					bRet = HCNNetUtilsJNAInstance.getInstance().NET_FTP_Control(
							fileId, HCNetUtilsByJNA.FTP_UPLOAD_MKDIR, pData,
							path_dir.length(), Pointer.NULL, 0);
				}
				if(!bRet){
					LogUtil.logVerbose("FileUtil", "Make Dir fail: " + path_dir);
					// Stops at the first level that can be neither entered nor created, and leaves
					// sb unchanged.
					return false;
				}
				path_dir = path_dir+"/";
			}
			// sb receives the full path with a trailing slash; for example, 'a/b' gives '/a/b/'.
			sb.append(path_dir);
		}else{
			bDirExist = false;
		}

		return bDirExist;
	}

	public static boolean deleteRecursively(File rootFile) {

		try {
			if (rootFile.isDirectory()) {
				String[] children = rootFile.list();
				// If list() returns null, the loop throws, and the catch turns that into false.
				for (int i = 0; i < children.length; i++) {
					boolean success = deleteRecursively(new File(rootFile, children[i]));
					// Stops at the first child that cannot be deleted, so some entries may already
					// be gone when false is returned.
					if (!success) {
						return false;
					}
				}
			}
			// The directory is now empty so delete it
			return rootFile.delete();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
