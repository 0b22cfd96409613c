package com.tencent.smartscreen.video.push;

import static com.tencent.smartscreen.video.SdkTestEnv.startSdk;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/**
 * The log upload, ordered by the push channel or started by closing the feedback page: the SDK
 * zips its day's log and posts it to the log domain.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushJobsTest {
    @Test
    public void theBackendsLogUploadOrderUploadsTheDaysLog() throws Exception {
        BackendServer backend = startSdk();
        assertTrue(BaseTestEnv.await(() -> backend.orderLogUpload(63) > 0));
        assertTrue(BaseTestEnv.await(() -> !backend.logUploads().isEmpty()));
        String upload = backend.logUploads().get(0);
        assertTrue(upload, upload.startsWith(VideoServiceLocator.getInstance().getGuid() + " 0 "));
    }

    @Test
    public void closingTheFeedbackPageUploadsTheLog() throws Exception {
        BackendServer backend = startSdk();
        int before = backend.logUploads().size();
        VideoServiceLocator.getFeedbackService().close();
        assertTrue(BaseTestEnv.await(() -> backend.logUploads().size() > before));
    }
}
