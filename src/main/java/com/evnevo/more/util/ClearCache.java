/*
 * Deletes a folder tree depth first and stops at the first entry that can't be removed, leaving
 * the rest on disk.
 */
package com.evnevo.more.util;

import java.io.File;

public class ClearCache {

	/**
	 * 删除文件夹及其中的全部内容，全部删掉时返回 true
	 */
	public static boolean deleteDir(File dir) {
		if (dir == null) {
			return false;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (!deleteDir(child)) {
					return false;
				}
			}
		}
		return dir.delete();
	}
}
