/*
 * Static file helpers for closing, deleting and age-based pruning, gzip sniffing, and reading and
 * writing whole strings as UTF-8. The path-based methods catch every exception and return "" or
 * false. readString and writeStringToStream throw IOException instead, and readStringFromFile and
 * writeStringToFileWithMode wrap them and own the streams they open. Readers fill a
 * ByteArrayOutputStream in 1024-byte chunks or map the whole file into memory. writeBytesAt
 * patches bytes at an offset through a read-write mapping.
 */
package com.lanvenex.aiagent.base.io;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.time.TimeUtils;
import com.lanvenex.aiagent.base.utils.DebugConfig;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;

public class FileUtils2 {
    private static final String TAG = "FileIO";

    /**
     * Read once when the class is initialised. It only switches on the timing log in readString.
     */
    private static boolean debug = DebugConfig.debugEnabled;

    /**
     * Ignores a null argument and swallows any exception from close, including runtime ones, so it
     * is safe to call from finally blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Used by most methods here in finally blocks, so a failing close is printed but never
     * replaces the value a method is returning.
     */
    public static void closeLogged(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Returns false for a null or empty path, a failed delete or any exception. File.delete also
     * refuses a directory that still has entries.
     */
    public static boolean deleteFile(String filePath) {
        try {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                return file.delete();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return false;
    }

    /**
     * Depth-first: every child is removed before its directory, because File.delete fails on a
     * non-empty directory. A null listFiles result, such as an I/O error, leaves the directory's
     * children in place.
     */
    public static void deleteRecursively(File from) {
        if (from.exists()) {
            if (from.isFile()) {
                from.delete();
            } else if (from.isDirectory()) {
                File[] files = from.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        deleteRecursively(files[i]);
                    }
                }
                from.delete();
            }
        }
    }

    /**
     * 删除文件指定文件及目录下文件时间的n天前的文件
     */
    public static void deleteOlderThan(File from, int dayOfYearLeft) {
        // The threshold is inclusive: with dayOfYearLeft = 7, an entry is deleted once
        // TimeUtils.dayOfYearDiff reports 7 or more, and 0 removes everything. A directory is
        // checked against its own lastModified after its children, and its delete only succeeds if
        // it ended up empty.
        if (from.exists()) {
            if (from.isFile()) {
                int day = TimeUtils.dayOfYearDiff(from.lastModified(), System.currentTimeMillis());
                if (day >= dayOfYearLeft) {
                    // 超过n天未修改
                    from.delete();
                }
            } else if (from.isDirectory()) {
                // A null listing skips the children, but the directory's own age check still runs
                // and its delete fails if entries remain.
                File[] files = from.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        deleteOlderThan(files[i], dayOfYearLeft);
                    }
                }
                int day = TimeUtils.dayOfYearDiff(from.lastModified(), System.currentTimeMillis());
                if (day >= dayOfYearLeft) {
                    from.delete();
                }
            }
        }
    }

    public static boolean fileExists(String filePath) {
        try {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                return file.exists();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否为Gzip流: 前两个字节为gzip魔数 0x1f 0x8b
     */
    public static boolean isGzipStream(InputStream inputStream) {
        // Mark/reset needs mark support. When a BufferedInputStream wrapper is made, only the
        // wrapper is rewound, and the bytes it buffered are gone from the caller's stream. Callers
        // should pass a stream that supports mark.
        InputStream bufferedInputStream = inputStream;
        if (!inputStream.markSupported()) {
            bufferedInputStream = new BufferedInputStream(inputStream);
        }

        // The read limit of 2 covers exactly the two bytes read before reset.
        bufferedInputStream.mark(2);
        int magic = 0;
        try {
            // The first byte becomes the low byte and the second the high byte, so 0x1f then 0x8b
            // gives 0x8b1f, which equals GZIP_MAGIC. At end of stream read returns -1, which masks
            // to 0xFF and 0xFF00, giving 0xFFFF, so empty or one-byte streams report false.
            magic = bufferedInputStream.read() & 0xFF | ((bufferedInputStream.read() << 8) & 0xFF00);
            bufferedInputStream.reset();
        } catch (IOException ex) {
            ex.printStackTrace(System.err);
            return false;
        }
        return magic == GZIPInputStream.GZIP_MAGIC;
    }

    public static String readString(FileInputStream stream) throws IOException {
        long startTime = 0;
        if (debug) {
            startTime = System.currentTimeMillis();
        }

        FileChannel channel = null;
        long fileSize = 0;
        try {
            channel = stream.getChannel();
            fileSize = channel.size();
            // Maps the whole file at once. FileChannel.map rejects sizes above Integer.MAX_VALUE,
            // so files larger than about 2 GB throw here.
            MappedByteBuffer bb = channel.map(FileChannel.MapMode.READ_ONLY, 0, fileSize);
            // A fresh decoder reports malformed input instead of replacing it, so invalid UTF-8
            // throws CharacterCodingException, an IOException, to the caller.
            CharBuffer cb = Charset.forName("UTF-8").newDecoder().decode(bb);
            String content = cb.toString();

            return content;
        } finally {
            // Runs on both success and failure, so the timing log also covers failed reads.
            closeLogged(channel);
            if (debug) {
                Log.d(TAG, "readString take mills: " + (System.currentTimeMillis() - startTime) + " size="+ fileSize);
            }
        }
    }

    /**
     * Returns "" for an empty path, a missing file, or any open, map or decode error. A caller
     * cannot tell a failure from an empty file.
     */
    public static String readStringFromFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        File file =new File(filePath);
        if (!file.exists()) {
            Logger2.debug(TAG, "readStringFromFile, File is not exist: "+filePath);
            return "";
        }

        String result = "";
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            result = readString(stream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeLogged(stream);
        }
        return result;
    }

    public static String readStringFromAsset(Context context, String filename) {
        String result = "";
        // Both a null context and an empty name give "" without touching the asset manager.
        if (TextUtils.isEmpty(filename) || context == null) {
            return result;
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = null;
        int nRead = 0;
        InputStream is = null;
        GZIPInputStream gzipIs = null;
        try {
            buffer = new byte[1024];
            is = context.getAssets().open(filename);
            // Gzip-compressed assets are inflated transparently, and all other assets are copied
            // byte for byte.
            if (isGzipStream(is)) {
                gzipIs = new GZIPInputStream(is);
                while ((nRead = gzipIs.read(buffer)) != -1) {
                    output.write(buffer, 0, nRead);
                }
                is = gzipIs;
            } else {
                while ((nRead = is.read(buffer)) != -1) {
                    output.write(buffer, 0, nRead);
                }
            }
            // result is only set once the whole asset has been read, so an error partway through
            // still returns "".
            buffer = output.toByteArray();
            result = new String(buffer, "UTF-8");
        } catch (Exception e) {
            Log.w(TAG, "readStringFromAsset error: " + e);
        } finally {
            closeLogged(is);
            closeLogged(output);
            closeLogged(gzipIs);
        }
        return result;
    }

    /**
     * Reads until end of stream and decodes as UTF-8. The input stream is not closed here, so the
     * caller keeps ownership of it. On IOException any bytes already read are dropped and "" is
     * returned.
     */
    public static String readStream(InputStream inputStream) {
        if (inputStream == null) {
            return "";
        }

        String result = "";
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int n = 0;
            while ((n = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
            buffer = output.toByteArray();
            result = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeLogged(output);
        }
        return result;
    }
    
    /**
     * @param path target file to write
     * @param offset offset at the start point to write
     * @param data byte array to write
     * @return true if success
     */
    public static boolean writeBytesAt(String path, long offset, byte[] data){
    	boolean result = false;
    	RandomAccessFile rafile = null;
    	MappedByteBuffer mbbuffer = null;
    	FileChannel fileChannel = null;
    	try {
    		File file = new File(path);
    		// Mode "rw" creates the file when it does not exist.
    		rafile = new RandomAccessFile(file, "rw");
    		fileChannel = rafile.getChannel();
    		long curSize = fileChannel.size();
    		// A region beyond the current end grows the file. For example, 10 bytes at offset 100
    		// on a 50-byte file leaves it 110 bytes long, and bytes 50 to 99 have unspecified
    		// content.
    		mbbuffer = fileChannel.map(FileChannel.MapMode.READ_WRITE,
    				offset, data.length);
    		// Writes all of data starting at offset. true means the bytes went into the mapping.
    		// The method returns false on any exception, such as a negative offset or a null data
    		// array.
    		mbbuffer.put(data);
    		result = true;
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		org.apache.commons.io.IOUtils.closeQuietly(fileChannel);
			org.apache.commons.io.IOUtils.closeQuietly(rafile);
    	}
    	return result;
    }

    public static void writeStringToStream(FileOutputStream stream, String content) throws IOException {
        FileChannel channel = null;
        try {
            channel = stream.getChannel();
            // getBytes without an argument uses the platform default charset, which is UTF-8 on
            // Android.
            byte[] bytes = content.getBytes();
            ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
            buffer.put(bytes);
            // flip sets the limit to the bytes put and the position to 0. Without it the position
            // would sit at the end and write would send nothing.
            buffer.flip();
            channel.write(buffer);
        } finally {
            closeLogged(channel);
        }
    }

    /**
     * Overwrites: the file is truncated or created, never appended to.
     */
    public static boolean writeStringToFile(String filePath, String content) {
        return writeStringToFileWithMode(filePath, content, false);
    }

    public static boolean writeStringToFileWithMode(String filePath, String content, boolean append) {
        File file = null;

        FileOutputStream stream = null;
        try {
            file = new File(filePath);
            // append false truncates an existing file. A missing parent directory makes the
            // constructor throw, and that ends as false.
            stream = new FileOutputStream(file, append);
            writeStringToStream(stream, content);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeLogged(stream);
        }
        return false;
    }
}
