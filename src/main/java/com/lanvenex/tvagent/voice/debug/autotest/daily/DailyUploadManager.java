/*
 * Turns a finished SampleSet into a JSON payload and sends it with HttpRequests.requestText,
 * retrying until the server answers with ret 0. Retry state is held in static fields, so every
 * instance shares one last payload, two counters and one done flag, and reset must run before a
 * new upload. Two paths resend lastPayload: scheduleRetry posts retryTask after a minute on an
 * error or a non-zero ret, and networkListener resends when a connection comes up. Both paths stop
 * once uploadDone is set, and success unregisters the listener and reports a statistic.
 */
package com.lanvenex.tvagent.voice.debug.autotest.daily;

import android.content.Context;
import android.widget.Toast;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.net.NetworkManager;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.base.utils.HandlerUtils;
import com.lanvenex.aiagent.base.utils.JsonUtils;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.tvagent.AppResources;
import com.lanvenex.tvagent.http.HttpRequests;
import com.lanvenex.tvagent.http.ResponseCallback;
import com.lanvenex.tvagent.voice.VoiceRecognizerManager;
import com.lanvenex.tvagent.voice.debug.autotest.model.SampleSet;
import com.lanvenex.tvagent.voice.recognizer.PlatformPolicy;
import com.tencent.qqlive.core.RespErrorData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日测试上传
 */
public class DailyUploadManager {
  /**
   * The last text passed to uploadPayload; both retry paths resend exactly this string.
   */
  private static String lastPayload;
  private static String annotationOn = "1";
  private static String annotationOff = "0";
  private static int retryCount;
  private static boolean uploadDone;
  private static int networkRetryCount;

  /**
   * On bad input it returns an empty object instead of null, so the caller can go straight on to
   * optJSONObject.
   */
  private JSONObject parseJson(String data) {
    JSONObject o = null;
    try {
      o = new JSONObject(data);
    } catch (Exception e) {
      e.printStackTrace();
      return new JSONObject();
    }
    return o;
  }

  /**
   * Passes the list through Gson's JSON text, so the array uses the SerializedName keys; it
   * returns null if that text cannot be parsed.
   */
  private JSONArray toJsonArray(List<?> dataList) {
    final String json = JsonUtils.getGson().toJson(dataList);
    JSONArray hisJsonArray = null;
    try {
      hisJsonArray = new JSONArray(json);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return hisJsonArray;
  }

  private void scheduleRetry() {
    // The counter is checked before it is incremented: counts 0 to 5 each post a retry, giving six
    // timed retries, and the seventh failure unregisters networkListener instead.
    if (retryCount < 6) {//最多重试6次
      HandlerUtils.postDelayedTask(retryTask, 60 * 1000L);
    } else {
      //放弃重试，不再监听网络变化
      NetworkManager.getInstance(AppContextHolder.getAppContext())
          .unregisterNetworkListener(networkListener);
    }
    retryCount++;
  }

  private Runnable retryTask = new Runnable() {
    @Override
    public void run() {
      // Skips the resend if another path has already succeeded.
      if (!uploadDone) {
        uploadPayload(lastPayload);
      }
    }
  };
  /**
   * It is registered again on every uploadPayload call and unregistered on success or after the
   * last timed retry.
   */
  public final NetworkManager.NetworkListener networkListener =
      new NetworkManager.NetworkListener() {
        @Override
        public void onDisconnected(int type) {

        }

        @Override
        public void onConnected(int transport) {
          if (!uploadDone) {
            // A separate budget of six resends triggered by connections, independent of
            // retryCount.
            if (networkRetryCount < 6) {
              uploadPayload(lastPayload);
              networkRetryCount++;
            }
          }
        }

        @Override
        public void onSwitched(int oldTransport, int newTransport) {

        }
      };

  /**
   * A null set returns "", and upload still sends that string.
   */
  public String buildPayload(SampleSet set, String batchNum) {
    if (set == null) {
      Logger2.info("DailyUploadManager", "sampleSet == null ");
      return "";
    }
    JSONObject requestBody = new JSONObject();
    try {
      requestBody.put("is_annotation_test",
          DailyAutoTestManager.getInstance().isAnnotationTest() ? annotationOn : annotationOff);
      String protocol = VoiceRecognizerManager.getInstance().getTransferType();
      String sdkforvoice = PlatformPolicy.getVoiceSdk();
      requestBody.put("voice_transport_protocol", protocol);
      requestBody.put("sdk", sdkforvoice);
      requestBody.put("sample_type", DailyAutoTestManager.getInstance().getSampleType());
      requestBody.put("batch_num", batchNum);
      requestBody.put("timestamp", System.currentTimeMillis() + ""); // 时间戳
      // If toJsonArray returned null, org.json's put removes the key, so "datas" is left out of
      // the payload.
      requestBody.put("datas", toJsonArray(set.list));
    } catch (JSONException e2) {
      e2.printStackTrace();
    }
    return requestBody.toString();
  }

  /**
   * Because the fields are static, this clears the shared state for all instances.
   */
  public void reset() {
    retryCount = 0;
    networkRetryCount = 0;
    uploadDone = false;
  }

  public void upload(SampleSet sampleSet, String batchNum) {
    uploadPayload(buildPayload(sampleSet, batchNum));
  }

  /**
   * The listener is registered before the request is sent, so a connection change while it is in
   * flight can trigger a resend.
   */
  public void uploadPayload(String text) {
    NetworkManager.getInstance(AppContextHolder.getAppContext())
        .registerNetworkListener(networkListener);
    lastPayload = text;
    Logger2.info("DailyUploadManager", "uploadDailyTestResult text: " + text);
    ResponseCallback<String> cb = new ResponseCallback<String>() {
      @Override
      public void onResponse(String result, boolean fromCache) {
        Logger2.info("DailyUploadManager", "onEvent uploadDailyTestResult onSuccess: " + result);
        JSONObject o = parseJson(result);
        // ret stays 0 when the body has no data object or no ret field, and that response is then
        // treated as success.
        int ret = 0;
        o = o.optJSONObject("data");
        if (o != null) {
          ret = o.optInt("ret");
        }
        // A non-zero ret shows the code in a toast and schedules a timed retry, while the network
        // listener stays registered.
        if (ret != 0) {// 接口正常、失败重试;
          ThreadUtils.showToast(AppContextHolder.getAppContext(), "出错，错误码为" + ret,
              Toast.LENGTH_SHORT);
          scheduleRetry();
        } else {
          uploadDone = true;
          Context context = AppContextHolder.getAppContext();
          ThreadUtils.reportEvent(context, AppResources.DAILY_UPLOAD_STAT, 0);
          NetworkManager.getInstance(AppContextHolder.getAppContext())
              .unregisterNetworkListener(networkListener);
        }
      }

      @Override
      public void onError(RespErrorData error) {
        Logger2.error("DailyUploadManager",
            "onEvent uploadDailyTestResult onFailure: " + error);
        scheduleRetry();
      }
    };
    HttpRequests.requestText(text, cb);
  }
}
