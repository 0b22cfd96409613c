/*
 * Starts the app, lets a plain thread die of an uncaught exception, then reads every file the app
 * wrote. The checks confirm the crash went through the crash callback into the log and into a
 * crash file. filesUnder joins the contents of every regular file under a folder, so the checks
 * hold whatever the files are named.
 */
package com.tencent.qqliveaudiobox.crash;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.qqliveaudiobox.personalcenter.AppPages;
import com.tencent.qqlivetv.base.utils.AppFilePaths;
import com.tencent.qqlivetv.base.utils.ProcessUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** A crash after the app's start (CrashReporter.init, at attach) goes to the app's crash callback, its log and a crash file. */
@RunWith(RobolectricTestRunner.class)
public class CrashJobTest {
    /**
     * Walks the folder tree and concatenates each regular file's bytes as text, in the walk's
     * order; the stream is closed by try-with-resources. A read failure inside the lambda is
     * rethrown unchecked, since the lambda cannot throw IOException.
     */
    private static String filesUnder(String dir) throws IOException {
        try (Stream<Path> files = Files.walk(Paths.get(dir))) {
            return files.filter(Files::isRegularFile).map(file -> {
                try {
                    return new String(Files.readAllBytes(file));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }).collect(Collectors.joining());
        }
    }

    @Test
    public void anUncaughtCrashIsLoggedByTheCallbackAndWrittenToACrashFile() throws Exception {
        AppPages.start();
        Application app = RuntimeEnvironment.getApplication();

        // Nothing catches this exception, so it goes to the thread's uncaught exception handler.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash probe");
        });
        crashing.start();
        // The handler runs on the crashing thread before the thread ends, so join waits for it to
        // finish before the files are read.
        crashing.join();

        String log = filesUnder(AppFilePaths.getSmartScreenNamedDir(app, ProcessUtils.getProcessName(app)));
        // The log folder is named for the current process, and all three markers must appear in
        // it.
        assertTrue(log.contains("AudioBox_crash") && log.contains("isNativeCrash : false") && log.contains("crash probe"));
        assertTrue(filesUnder(AppFilePaths.getSmartScreenCacheDir(app)).contains("java.lang.IllegalStateException: crash probe"));
    }
}
