/*
 * Resolves directory paths for cached data. getCacheRootDir picks a root on external or internal
 * storage, and the other methods build subdirectory paths under a given root. They only build path
 * strings and never create directories.
 */
package com.lanvenex.tencent.volley.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lanvenex.tencent.volley.o;
import com.tencent.qqlivetv.modules.ott.network.TVAPPCacheType;

import java.io.File;

public class CacheDirUtils {

	/**
	 * 获取缓存目录的根目录
	 */
	public static final String getCacheRootDir(Context context) {
		// An empty string is returned when anything below throws, so callers must handle a blank
		// root.
		String cacheRoot = "";
		try {
			String status = null;
			try {
				status = Environment.getExternalStorageState();
			} catch (NullPointerException e) {
				// A NullPointerException here is logged and status stays null, which then selects
				// internal storage.
				o.c("getCacheRootDir Cannot getExternalStorageState NullPointerException.");
			}
			// Only an exactly mounted external state uses external storage; a null, empty or other
			// state falls back to the app's internal cache.
			if (TextUtils.isEmpty(status) || !status.equals(Environment.MEDIA_MOUNTED)) {
				cacheRoot = context.getCacheDir().getPath();
			} else {
				File file = context.getExternalCacheDir();
				if (file != null) {
					cacheRoot = file.getPath();
				} else {
					// The external cache can be null even when storage reports mounted, so
					// internal storage is used in that case.
					cacheRoot = context.getCacheDir().getPath();
				}
			}
		} catch (Throwable e) {
		}
		return cacheRoot;
	}

	/**
	 * 追加缓存次级目录
	 */
	public static final String appendCacheSubdir(String dirPath, TVAPPCacheType type) {
		String result = "";
		// A null type throws NullPointerException, because a switch on an enum dereferences it.
		switch (type) {
			case IMAGES:
				// Example: dirPath "/cache" with IMAGES gives "/cache/image".
				result = dirPath + File.separator + "image";
				break;
			case SPLASH:
				result = dirPath + File.separator + "splash";
				break;
			case CGI:
				result = dirPath + File.separator + "data";
				break;
			case SEARCH:
				result = dirPath + File.separator + "search";
				break;
			case PLAY_HISTORY:
				result = dirPath + File.separator + "playhistory";
				break;
			default:
				// Types without their own case share the image directory.
				result = dirPath + File.separator + "image";
				break;
		}
		return result;
	}
	
	/**
	 * 获取搜索缓存目录
	 */
	public static final String getSearchCacheDir(String dirPath) {
		String result = "";
		// Gives the same path as appendCacheSubdir with SEARCH.
		result = dirPath + File.separator + "search";
		return result;
	}
	
	/**
	 * 获取启动图缓存目录
	 */
	public static final String getSplashCacheDir(String dirPath) {
		String result = "";
		// Gives the same path as appendCacheSubdir with SPLASH.
		result = dirPath + File.separator + "splash";
		return result;
	}
}
