/*
 * Fetches a logo bitmap on an AsyncTask worker thread and reports it to a listener in
 * onPostExecute. Lookup goes to the memory cache first, then a file under the "logo" directory,
 * then an HTTP GET of the main URL and, if that gives nothing, the backup URL. A disk hit is
 * copied into memory, and a network hit is written to both caches under the same key, so later
 * tasks with that key skip the network.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.thirdparties.FileSystem;
import com.tencent.qqlive.tvkplayer.tools.utils.BitmapCache;
import com.tencent.qqlive.tvkplayer.tools.utils.FileUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.HttpProcessorHolder;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogger;
import com.tencent.qqlive.tvkplayer.vinfo.common.OfflineParams;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Logo下载
 */
public class LogoDownloadTask extends AsyncTask<String, Void, Bitmap>
{
	private static final String TAG = "TVKPlayer[TVKLogoDownload.java]";

	// 最小参数长度
	private static final int PARAM_SIZE_MIN = 3;

	// 回调
	private final LogoDownloadListener listener;

	/**
	 * Holds the application context derived from the one passed in, or null when none was given;
	 * it is only used to locate the cached logo file.
	 */
	private final Context context;

	public LogoDownloadTask(Context context, LogoDownloadListener listener)
	{
		this.listener = listener;
		if (context != null)
		{
			this.context = context.getApplicationContext();
		}
		else
		{
			this.context = null;
			TVKLogger.error(TAG, "context = null");
		}
	}

	/**
	 * 从内存中加载
	 *
	 * @param key
	 * @return bitmap
	 */
	private Bitmap loadFromMemory(String key)
	{
		return BitmapCache.getInstance().get(key);
	}

	/**
	 * 保存图片到SD卡
	 *
	 * @param bitmap
	 * @param key
	 */
	private void saveToDisk(final Bitmap bitmap, final String key)
	{
		final File file = FileSystem.getProperFile(context, "logo", key);
		// When the directory cannot be ensured the bitmap is not written, so it stays cached in
		// memory only.
		if (!FileUtils.ensureDirectory(file))
		{
			return;
		}
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		catch (IOException e)
		{
			TVKLogger.warn(TAG, "IOException e: " + e.getMessage());
		}
		catch (OutOfMemoryError e)
		{
			TVKLogger.warn(TAG, "OutOfMemoryError e: " + e.getMessage());
		}
		finally
		{
			if (out != null)
			{
				// Flush and close are tried in separate blocks so a failing flush still lets the
				// stream be closed.
				try
				{
					out.flush();
				}
				catch (IOException e)
				{
					TVKLogger.warn(TAG, "flush IOException e: " + e.getMessage());
				}
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					TVKLogger.warn(TAG, "close IOException e: " + e.getMessage());
				}
			}
		}
	}

	/**
	 * 从硬盘加载图片
	 *
	 * @param key
	 * @return bitmap
	 */
	private Bitmap loadFromDisk(String key)
	{
		File file = FileSystem.getProperFile(context, "logo", key);
		if (file == null)
		{
			return null;
		}
		BufferedInputStream bufferedStream = null;
		try
		{
			bufferedStream = new BufferedInputStream(new FileInputStream(file.getAbsolutePath()));

			Bitmap bitmap = BitmapFactory.decodeStream(bufferedStream);
			if (bitmap == null)
			{
				return null;
			}
			// Promotes the disk copy into memory so the next lookup for this key returns before
			// touching the file.
			BitmapCache.getInstance().put(key, bitmap);
			return bitmap;

		}
		catch (OutOfMemoryError e)
		{
			TVKLogger.printException(TAG, e);
		}
		catch (FileNotFoundException e)
		{
			TVKLogger.printException(TAG, e);
		}
		finally
		{
			if (bufferedStream != null)
			{
				try
				{
					bufferedStream.close();
				}
				catch (Exception e)
				{
					TVKLogger.warn(TAG, e.toString());
				}
			}
		}
		return null;
	}

	@Override
	protected Bitmap doInBackground(String... params)
	{
		// The three parameters are positional: main URL, backup URL, cache key. A shorter array
		// returns null, which onPostExecute reports as a failure.
		if (params == null || params.length < PARAM_SIZE_MIN)
		{
			TVKLogger.warn(TAG, "params == null || params.length < PARAM_SIZE_MIN");
			return null;
		}
		final String urlThumb = params[0];
		String urlBackupThumb = params[1];
		if (TextUtils.isEmpty(urlBackupThumb))
		{
			// 备用图为空，取主图
			urlBackupThumb = urlThumb;
		}
		final String key = params[2];
		// Without a key nothing can be looked up or cached, so the task fails before any network
		// request.
		if (TextUtils.isEmpty(key))
		{
			return null;
		}
		return loadImage(urlThumb, urlBackupThumb, key);
	}

	/**
	 * 保存图片到内存
	 *
	 * @param bitmap
	 * @param key
	 */
	private void saveToMemory(Bitmap bitmap, String key)
	{
		BitmapCache.getInstance().put(key, bitmap);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap)
	{
		if (bitmap != null)
		{
			if (listener != null)
			{
				listener.onLoaded(bitmap);
			}
		}
		else
		{
			if (listener != null)
			{
				// Every null result, whatever its cause (bad params, empty key, network or decode
				// failure), is reported with the same code 10001.
				listener.onFailed(10001);
			}
		}
	}

	private Bitmap loadImage(String urlThumb, String urlBackupThumb, String key)
	{
		// A cached bitmap is returned as is and is not written back to either cache.
		Bitmap retBitmap = loadBitmap(key);
		// 如果缓存里有，就直接返回
		if (retBitmap != null)
		{
			return retBitmap;
		}
		// 缓存没有，就从网络上获取
		try
		{
			// 优先取主图
			if (!TextUtils.isEmpty(urlThumb))
			{
				retBitmap = loadFromNetwork(urlThumb);
			}
			// 如果没有就取备用图
			if (retBitmap == null && !TextUtils.isEmpty(urlBackupThumb))
			{
				retBitmap = loadFromNetwork(urlBackupThumb);
			}
		}
		catch (Throwable e)
		{
			// Exceptions from either request end up here, including runtime ones from the HTTP
			// processor or decoder. If the main URL throws, the backup URL is not tried.
			TVKLogger.warn(TAG, "loadImage Throwable: " + e.getMessage());
		}

		if (retBitmap != null)
		{
			// Cached results returned earlier, so only downloaded bitmaps reach this point and get
			// written to disk.
			cacheBitmap(retBitmap, key);
		}

		return retBitmap;
	}

	private Bitmap loadBitmap(String key)
	{
		// 从cache里读取
		Bitmap retBitmap = loadFromMemory(key);
		// 如果缓存里有，就直接返回
		if (retBitmap != null)
		{
			return retBitmap;
		}
		// 缓存里面没有，去SD卡里读取
		retBitmap = loadFromDisk(key);
		if (retBitmap != null)
		{
			return retBitmap;
		}

		return retBitmap;
	}

	private void cacheBitmap(Bitmap bitmap, String key)
	{
		saveToMemory(bitmap, key);

		saveToDisk(bitmap, key);
	}

	/**
	 * 网络下载bitmap
	 *
	 * @param thumbUrl
	 * @return bitmap
	 */
	private Bitmap loadFromNetwork(String thumbUrl)
	{
		ITVKHttpProcessor.HttpResponse response = null;
		try
		{
			Map<String, String> headerMap = new HashMap<String, String>();
			headerMap.put("single_thread_mode", "1");
			response = HttpProcessorHolder.getProcessor().getSync(thumbUrl, headerMap, OfflineParams.getInstance().getParams());
		}
		catch (ITVKHttpProcessor.InvalidResponseCodeException e)
		{
			// Only this exception is caught locally. The response stays null and the method
			// returns null, letting loadImage try the backup URL.
			TVKLogger.warn(TAG, "getBitmapFromNetwork InvalidResponseCodeException: " + e.getMessage());
		}
		if (response != null && response.mData != null)
		{	
			// Returns null when the body is not a decodable image, which also sends loadImage on
			// to the backup URL.
			return BitmapFactory.decodeByteArray(response.mData, 0, response.mData.length);
		}
		return null;
	}

	public interface LogoDownloadListener
	{
		void onLoaded(Bitmap bitmap);

		void onFailed(int errorCode);
	}
}
