package com.tencent.ads.utility;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.ads.service.AdConfig;

import java.io.File;

public class RichMediaCache {

	private static final String TAG = RichMediaCache.class.getSimpleName();

	public static final String ZIP_TEMP_EXTENSION = ".zip.tmp";
	public static final String ZIP_EXTENSION = ".zip";

	/**
	 * Cached root path; because of the isEmpty check, a null result is retried on the next call.
	 */
	private static String basePath = null;

	public static String getRootPath() {
		if (!TextUtils.isEmpty(basePath)) {
			return basePath;
		}

		if (AdCoreUtils.CONTEXT == null) {
			return null;
		}

		try {
			File dir = AdCoreUtils.CONTEXT.getExternalFilesDir(null);
			if (dir != null) {
				basePath = dir.getAbsolutePath() + File.separator + "ad" + File.separator + "richmedia" + File.separator;
				dir = new File(basePath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		return basePath;
	}
	
	public static boolean isCached(String url) {
		if (!TextUtils.isEmpty(url)) {
			String md5 = Utils.toMd5(url);
			// Counts as cached when the MD5 folder exists as a directory; its contents, such as
			// index.html, are not checked.
			String path = buildPath(md5, PATH_TYPE.FOLDER);
			if (!TextUtils.isEmpty(path)) {
				File f = new File(path);
				if (f.exists() && f.isDirectory()) {
					return true;
				}
			}
		}
		return false;
	}
	
	public static void clear() {
		AdCoreLog.d(TAG, "clear");
		final String root = getRootPath();
		if (TextUtils.isEmpty(root)) {
			return;
		}
		final File rootFolder = new File(root);
		Utils.deleteFile(rootFolder);
	}
	
	public static void removeOldestOrder() {
		AdCoreLog.d(TAG, "removeOldOrder");
		
		final String root = getRootPath();
		if (TextUtils.isEmpty(root)) {
			return;
		}
		
		final File rootFolder = new File(root);
		if (!rootFolder.exists() || !rootFolder.isDirectory()) {
			return;
		}
		
		final File[] orders = rootFolder.listFiles();
		if (Utils.isEmpty(orders)) {
			return;
		}
		
		// Deletion happens only when the number of entries is at least the maximum; for example, a
		// maximum of 5 with 5 entries removes one. Zip and tmp files count as entries too.
		if (AdConfig.getInstance().getMaxRichMediaCacheCount() > orders.length) {
			return;
		}
		
		// A linear scan for the smallest lastModified; on a tie the earlier entry in the array is
		// kept.
		File order = orders[0];
		for (File f : orders) {
			if (f.lastModified() < order.lastModified()) {
				order = f;
			}
		}
		if (order != null && order.exists()) {
			AdCoreLog.d(TAG, "remove order: " + order.getName());
			Utils.deleteFile(order);
		}
	}
	
	public static String buildPath(String md5, PATH_TYPE type) {
		final String root = getRootPath();
		if (TextUtils.isEmpty(root)) {
			return null;
		}
		String path = root;
		switch (type) {
			case FOLDER:
				path += md5 + File.separator;
				break;
			case ZIP:
				path += md5 + ZIP_EXTENSION;
				break;
			case ZIP_TEMP:
				path += md5 + ZIP_TEMP_EXTENSION;
				break;
			default:
				path += md5 + File.separator;
				break;
		}
		return path;
	}
	
	/**
	 * folderPath must end with a separator, as the FOLDER form of buildPath gives, because
	 * index.html is appended directly.
	 */
	public static String getIndexUrl(String folderPath) {
		if (TextUtils.isEmpty(folderPath)) {
			return null;
		}
		String indexPath = folderPath + "index.html";
		AdCoreLog.d(TAG, "check file: " + indexPath);
		File index = new File(indexPath);
		String indexUrl = null;
		if (index.exists()) {
			indexUrl = "file://" + indexPath;
		}
		return indexUrl;
	}
	
	/**
	 * check index, if existed, return path. if not, continue check until the configured timeout
	 * 
	 * @param remotePath	If no local key is given, use this url.
	 * @param folderPath	Key whose MD5 names the local folder.
	 * @param callback		Receives the result.
	 * @param checkOnce		Check only once instead of polling.
	 */
	public static void checkIndexFile(String remotePath, String folderPath, IndexCallback callback, boolean checkOnce) {
		// callback must not be null. It runs on the calling thread in every case except polling,
		// where the checker thread calls it.
		if (TextUtils.isEmpty(folderPath)) {
			// no local key, use remote path
			AdCoreLog.d(TAG, "index file path from url: " + remotePath);
			callback.onFound(remotePath);
			return;
		}

		// folderPath here is a key that is hashed, not a directory path.
		final String md5 = Utils.toMd5(folderPath);
		final String basePath = buildPath(md5, PATH_TYPE.FOLDER);
		AdCoreLog.d(TAG, "basePath: " + basePath);
		String indexPath = getIndexUrl(basePath);
		if (!TextUtils.isEmpty(indexPath)) {
			AdCoreLog.d(TAG, "index file path from zip: " + indexPath);
			callback.onFound(indexPath);
			return;
		}
		
		// An empty basePath means the root directory is unavailable, so polling could never
		// succeed.
		if (checkOnce || TextUtils.isEmpty(basePath)) {
			AdCoreLog.d(TAG, "check index file once");
			callback.onNotFound();
			return;
		}
		
		AdCoreLog.d(TAG, "check index file continued");
		IndexFileChecker checker = new IndexFileChecker(basePath, callback);
		new Thread(checker).start();
	}
	
	public enum PATH_TYPE {
		FOLDER, ZIP, ZIP_TEMP;
	}
	
	public interface IndexCallback {
		void onFound(String url);
		
		void onNotFound();
	}
	
	/**
	 * 周期性检查文件是否下载完成
	 */
	static class IndexFileChecker implements Runnable {

		/**
		 * Polls every 100 ms.
		 */
		private static final int CHECK_INTERVAL_MS = 1000 / 10;
		
		private long startTime;
		private long deadline;
		
		private String folderPath;
		private String indexUrl;
		
		private volatile boolean running;
		
		private IndexCallback callback;
		
		public IndexFileChecker(String folderPath, IndexCallback callback) {
			startTime = System.currentTimeMillis();
			// The configured timeout is in seconds. The deadline is fixed here, so any delay
			// before the thread starts uses up the time allowed.
			deadline = startTime + AdConfig.getInstance().getRichMediaIndexCheckTimeout() * 1000;
			this.folderPath = folderPath;
			this.callback = callback;
		}
		
		/**
		 * The outcome depends only on the last indexUrl that run stored.
		 */
		public void finish() {
			running = false;
			if (!TextUtils.isEmpty(indexUrl)) {
				AdCoreLog.d(TAG, "index file found! url: " + indexUrl);
				callback.onFound(indexUrl);
			} else {
				AdCoreLog.d(TAG, "index file not found");
				callback.onNotFound();
			}
		}
		
		@Override
		public void run() {
			running = true;
			try {
				while (running) {
					// if timeout
					if (System.currentTimeMillis() >= deadline) {
						AdCoreLog.d(TAG, "stop check due to time end");
						finish();
						break;
					}
					// if index file is ready
					indexUrl = getIndexUrl(folderPath);
					if (!TextUtils.isEmpty(indexUrl)) {
						AdCoreLog.d(TAG, "fetch index file success");
						finish();
						break;
					}
					Thread.sleep(CHECK_INTERVAL_MS);
				}
				AdCoreLog.d(TAG, "CheckRunnable FINISH");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
