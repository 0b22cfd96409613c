/*
 * Multiplexes several business categories over one WssLinkClient socket: each category registers a
 * CategoryListener, the first connect creates the link, and later connects only bind on an open
 * link. Link callbacks come back here, where bind, msg and feedback frames go to bind retry
 * handling, per-category dispatch and seq-keyed FeedbackListener callbacks. Per-device
 * CategoryState lists, created on demand and guarded by lock, hold the last seq seen per category,
 * so that when check_seq is configured, repeated or older device messages are dropped. Removing
 * the last category closes the link.
 */
package com.tencent.smartscreen.video.push.wss;

import android.text.TextUtils;

import com.tencent.smartscreen.video.push.PushUtils;
import com.tencent.smartscreen.video.push.exception.TransmissionException;
import com.tencent.smartscreen.video.push.log.InteractLog;
import com.tencent.smartscreen.video.push.utils.AnalyticsReporter;
import com.tencent.smartscreen.video.push.wss.entity.CategoryState;
import com.tencent.smartscreen.video.push.wss.entity.Dest;
import com.tencent.smartscreen.video.push.wss.entity.Device;
import com.tencent.smartscreen.video.push.wss.entity.Group;
import com.tencent.smartscreen.video.push.wss.entity.Source;
import com.tencent.smartscreen.video.push.wss.request.ConnectParam;
import com.tencent.smartscreen.video.push.wss.response.FeedbackRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * manager link and category
 *
 */
public class WssChannelClient implements WssLinkClient.LinkCallback {
    private static final String TAG = "WssChannelClient";

    /**
     * A bind failure triggers up to three rebind rounds before the category is told that it
     * failed.
     */
    private static final int MAX_RETRY_COUNT = 3;

    private int bindRetryCount = 0;

    private WssLinkClient linkClient;

    private final ConcurrentMap<String, CategoryListener> categoryListeners = new ConcurrentHashMap<>();

    /**
     * Devices whose CategoryState lists track seqs. They are changed under lock and exposed
     * read-only by listDevices.
     */
    private final ArrayList<Device> devices = new ArrayList<>();

    private final Object lock = new Object();

    /**
     * uuid comes from the last connect whose param had a non-empty one. Once it is set, binds are
     * followed by bindWithExtra using it.
     */
    private String uuid;
    private int pendingSeq = -1;

    /**
     * Each entry here is removed and called when its seq arrives in a feedback frame.
     */
    private final ConcurrentMap<Integer, FeedbackListener> feedbackListeners
            = new ConcurrentHashMap<>();

    /**
     * Set from the check_seq connect config, where any nonzero value turns checking on. When it is
     * off, every device message passes checkMsgValid.
     */
    private boolean checkSeq = false;

    public interface FeedbackListener {
        void onFeedback(Feedback feedback);
    }

    public interface CategoryListener {
        void onDisconnected();

        void onGroupMessage(Group group, String msg);

        void onError(TransmissionException error);

        void onMessage(Source source, String msg);

        void onStateChanged(boolean enabled);
    }

    /**
     * Outcome of routing an incoming msg frame, reported as the code analytics parameter.
     */
    private enum MsgCode {
        SUCCESS,
        UNKNOWN_CATEGORY,
        UNKNOWN_DEST,
        UNKNOWN_DEVICE,
        UNKNOWN_GROUP,
        INVALID_SEQ,
    }

    public WssChannelClient() {
        checkSeq = PushUtils.getConnectConfig("check_seq", 0) != 0;
    }

    /**
     * Returns the first state for the category, or null. The lock is reentrant, so callers that
     * already hold it can call this.
     */
    private CategoryState findState(List<CategoryState> states, String category) {
        synchronized (lock) {
            for (CategoryState state : states) {
                if (TextUtils.equals(state.category, category)) {
                    return state;
                }
            }
        }

        return null;
    }

    /**
     * Adds at most one entry per category, so a repeated registration keeps the existing lastSeq.
     */
    private void addStateEntry(List<CategoryState> states, String category) {
        synchronized (lock) {
            CategoryState categoryState = findState(states, category);
            if (categoryState == null) {
                categoryState = new CategoryState(category);
                states.add(categoryState);
            }
        }
    }

    private void removeStateEntry(List<CategoryState> states, String category) {
        synchronized (lock) {
            CategoryState categoryState = findState(states, category);
            if (categoryState != null) {
                states.remove(categoryState);
            }
        }
    }

    /**
     * Does nothing for a category with no entry. With seq checking off, entries come only from
     * registerCategory.
     */
    private void updateSeq(List<CategoryState> states, String category, long seq) {
        CategoryState categoryState = findState(states, category);
        if (categoryState != null) {
            categoryState.lastSeq = seq;
        }
    }

    /**
     * A seq of 0 passes, as does any seq above the stored lastSeq: with lastSeq 5, seq 6 passes
     * while seq 5 or 3 is rejected. An unknown category gets a fresh entry and passes.
     */
    private boolean checkMsgValid(List<CategoryState> states, String category, long curSeq) {
        if (!checkSeq) {
            return true;
        }

        CategoryState categoryState = findState(states, category);
        if (categoryState != null) {
            long lastSeq = categoryState.lastSeq;
            if (curSeq == 0 || curSeq > lastSeq) {
                return true;
            } else {
                InteractLog.logWarn(TAG, "checkMsgValid failure oldLastSeq:" + lastSeq + " seq:" + curSeq);
                return false;
            }
        }

        addStateEntry(states, category);
        return true;
    }

    /**
     * Finds the device by id, with the last match winning if ids repeat. Otherwise it creates one
     * from the current user info, TV info and uuid with an empty state list. The list returned is
     * the live one stored on the device.
     */
    private List<CategoryState> getDeviceStates(String deviceId) {
        synchronized (lock) {
            Device device = null;
            for (Device d : devices) {
                if (TextUtils.equals(d.id, deviceId)) {
                    device = d;
                }
            }

            if (device == null) {
                device = new Device(PushUtils.createUserInfo(), PushUtils.createTvInfo(), uuid);
                device.id = deviceId;
                device.states = new ArrayList<>();
                devices.add(device);
            }
            return device.states;
        }
    }

    /**
     * Called with null from onConnected to signal success to every category.
     */
    private void notifyAllError(TransmissionException error) {
        for (CategoryListener listener : categoryListeners.values()) {
            listener.onError(error);
        }
    }

    /**
     * A device-addressed message needs a device id. The seq check runs against that device's
     * states, and a message that passes is delivered, or only logged when no listener owns the
     * category.
     */
    private MsgCode dispatchMessage(Device device, String category, int seq, JSONObject root, String payload) {
        if (device == null || TextUtils.isEmpty(device.id)) {
            InteractLog.logError(TAG, "can't find id " + device);
            return MsgCode.UNKNOWN_DEVICE;
        }

        List<CategoryState> states = getDeviceStates(device.id);
        if (checkMsgValid(states, category, seq)) {
            CategoryListener listener = categoryListeners.get(category);
            if (listener != null) {
                JSONObject source = root.optJSONObject("source");
                listener.onMessage(source == null ? null : PushUtils.parseSource(source.toString()), payload);
            } else {
                InteractLog.logError(TAG, "can't find this category[" + category + "] listener");
            }

            // The seq is stored even when no listener exists, so with checking on, a later repeat
            // of it is still rejected.
            updateSeq(states, category, seq);
            return MsgCode.SUCCESS;
        }

        return MsgCode.INVALID_SEQ;
    }

    private void notifyAllDisconnected() {
        for (CategoryListener listener : categoryListeners.values()) {
            listener.onDisconnected();
        }
    }

    /**
     * Group messages skip the seq check and count as SUCCESS even when no listener owns the
     * category.
     */
    private MsgCode dispatchGroupMessage(Group group, String category, String payload) {
        if (group == null) {
            InteractLog.logError(TAG, "can't find group");
            return MsgCode.UNKNOWN_GROUP;
        }

        CategoryListener listener = categoryListeners.get(category);
        if (listener != null) {
            listener.onGroupMessage(group, payload);
        } else {
            InteractLog.logError(TAG, "can't find this category[" + category + "] listener");
        }

        return MsgCode.SUCCESS;
    }

    /**
     * A reply counts as success only when it parses with a result whose code is 0. A failure
     * rebinds every registered category, not only the failing one, for up to MAX_RETRY_COUNT
     * rounds. After that, only the category named in the reply gets an error with code 2 and a
     * disabled state.
     */
    private void handleBindResponse(String payload) {
        boolean success = false;
        FeedbackRes res = PushUtils.parseServerResponse(payload);
        if (res != null && res.result != null && res.result.code == 0) {
            success = true;
        }

        if (success) {
            InteractLog.logError(TAG, "bind success");
            bindRetryCount = 0;
            onConfig(res.category, true);
            return;
        }

        InteractLog.logError(TAG, "bind failure");
        if (bindRetryCount < MAX_RETRY_COUNT) {
            bindRetryCount++;
            rebindCategories();

            if (!TextUtils.isEmpty(uuid)) {
                bindAllCategories();
            }
        } else {
            InteractLog.logError(TAG, "bind failure,notify category");
            //notify category
            if (res != null && !TextUtils.isEmpty(res.category)) {
                TransmissionException error = new TransmissionException(2, "bind fail");
                CategoryListener listener = categoryListeners.get(res.category);
                if (listener != null) {
                    listener.onError(error);
                }

                onConfig(res.category, false);
            }
        }
    }

    /**
     * Each seq listed in a feedback reply is reported to analytics, and any listener waiting on it
     * is removed. That listener is called with the reply's result code and message only when a
     * result is present.
     */
    private void handleFeedback(String payload) {
        FeedbackRes res = PushUtils.parseServerResponse(payload);
        if (res != null) {
            InteractLog.logInfo(TAG, "processFeedbackRes " + res.toString());
            if (res.sendSeqs != null) {
                for (int seq : res.sendSeqs) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("seq", String.valueOf(seq));
                    params.put("category", res.category);
                    AnalyticsReporter.report("tv_projection_wss_feedback", params);

                    FeedbackListener listener = feedbackListeners.remove(seq);
                    if (listener != null && res.result != null) {
                        InteractLog.logInfo(TAG, "processFeedbackRes notify " + listener + " resulted");
                        listener.onFeedback(new Feedback(seq, res.result.code, res.result.msg));
                    }
                }
            }
        }
    }

    /**
     * Reads category and dest from the full frame: dest type 0 routes to a device along with
     * recv_seq, and type 1 routes to a group. Any other type keeps SUCCESS without dispatching.
     * The resulting code goes to analytics in every case.
     */
    private void handleMessage(JSONObject root, String payload) {
        MsgCode code = MsgCode.SUCCESS;
        HashMap<String, String> params = new HashMap<>();
        String category = root.optString("category");
        JSONObject dest = root.optJSONObject("dest");
        Dest objDest = dest == null ? null : PushUtils.parseDest(dest.toString());
        if (!TextUtils.isEmpty(category)) {
            params.put("category", category);
            if (objDest != null) {
                params.put("type", String.valueOf(objDest.type));
                if (objDest.type == 0) {//device
                    // A missing recv_seq reads as 0, which checkMsgValid accepts.
                    int seq = root.optInt("recv_seq");
                    params.put("seq", String.valueOf(seq));
                    code = dispatchMessage(objDest.device, category, seq, root, payload);
                } else if (objDest.type == 1) {//group
                    code = dispatchGroupMessage(objDest.group, category, payload);
                }
            } else {
                InteractLog.logError(TAG, "can't find dest");
                code = MsgCode.UNKNOWN_DEST;
            }
        } else {
            InteractLog.logError(TAG, "can't find category");
            code = MsgCode.UNKNOWN_CATEGORY;
        }

        params.put("code", String.valueOf(code));
        AnalyticsReporter.report("tv_projection_wss_recv_message", params);
    }

    ///////////////////////////////////////////////////////////////////////////
    //              manager category
    ///////////////////////////////////////////////////////////////////////////
    private void rebindCategories() {
        // Reads linkClient once; with no link there is nothing to bind.
        WssLinkClient client = linkClient;
        if (client == null) {
            return;
        }

        Set<String> keys = categoryListeners.keySet();
        for (String category : keys) {
            client.bind(category);
        }
    }

    /**
     * Sends bindWithExtra with the current uuid for each registered category. Callers check that
     * uuid is non-empty first.
     */
    private void bindAllCategories() {
        WssLinkClient client = linkClient;
        if (client == null) {
            return;
        }

        Set<String> keys = categoryListeners.keySet();
        for (String category : keys) {
            client.bindWithExtra(category, uuid);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //              link callback
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onConnected() {
        // On every connect and reconnect, all categories are rebound, with the uuid extra when it
        // is known, and each listener then gets a null error meaning connected.
        bindRetryCount = 0;
        rebindCategories();
        if (!TextUtils.isEmpty(uuid)) {
            bindAllCategories();
        }

        // all category error is null
        notifyAllError(null);
    }

    @Override
    public void onRestart(int code) {
        // Every category receives one error with code 1 that carries the restart reason.
        InteractLog.logInfo(TAG, "onReconnecting reason:" + code);

        // all category connected the same error,use the error code
        TransmissionException error = new TransmissionException(1, "onReconnecting,reason see the code[" + code + "]");
        notifyAllError(error);
    }

    @Override
    public void onMessage(String type, JSONObject msg) {
        // Only the inner msg object is passed on as payload, with recv_seq copied into it from the
        // outer frame. handleMessage still receives the outer frame to read category, dest and
        // source.
        JSONObject msgObject = msg.optJSONObject("msg");
        if (msgObject == null) {
            InteractLog.logError(TAG, "can't find msgObject");
            return;
        }

        if (msg.has("recv_seq")) {
            try {
                msgObject.put("recv_seq", msg.getLong("recv_seq"));
            } catch (JSONException e) {
                InteractLog.logError(TAG, "put recv_seq fail, " + e.getMessage());
            }
        }

        String payload = msgObject.toString();
        // Frame types other than bind, msg and feedback are ignored.
        if (TextUtils.equals("bind", type)) {
            handleBindResponse(payload);
        } else if (TextUtils.equals("msg", type)) {
            handleMessage(msg, payload);
        } else if (TextUtils.equals("feedback", type)) {
            handleFeedback(payload);
        }
    }

    @Override
    public void onConfig(String category, boolean enabled) {
        CategoryListener listener = categoryListeners.get(category);
        if (listener != null) {
            listener.onStateChanged(enabled);
        }
    }

    @Override
    public void onDisconnect() {
        notifyAllDisconnected();
    }

    @Override
    public List<Device> listDevices() {
        // The view is read-only but backed by the live list, so it shows later changes.
        return Collections.unmodifiableList(devices);
    }

    @Override
    public void onReconnected() {
        onConnected();
    }

    /**
     * Registers the category first. Then it either opens a new link, whose onConnected binds
     * everything, or binds just this category on an open link and reports success at once. When a
     * link exists but its socket is closed, only the registration happens, and binding waits for
     * onConnected or onReconnected.
     */
    public synchronized void connect(ConnectParam param, CategoryListener listener) {
        registerCategory(param, listener);
        if (!TextUtils.isEmpty(param.uuid)) {
            uuid = param.uuid;
        }
        InteractLog.logInfo(TAG, "connect " + param);
        if (null == linkClient) {
            InteractLog.logInfo(TAG, "connect,create the link");
            WssLinkClient client = new WssLinkClient();
            client.connect(param, this);
            linkClient = client;
        } else if (isLinked()) {
            InteractLog.logInfo(TAG, "connect,only bind channel");
            linkClient.bind(param.category);
            if (uuid != null) {
                linkClient.bindWithExtra(param.category, uuid);
            }

            listener.onError(null);
        }
    }

    /**
     * Drops the category's listener and its seq state on every device, and closes the link only
     * once no category remains. The removed listener, if there is one, is told it disconnected
     * after the link work.
     */
    public synchronized void disconnect(String category) {
        InteractLog.logInfo(TAG, "disConnect call");
        CategoryListener listener = categoryListeners.remove(category);
        synchronized (lock) {
            for (Device device : devices) {
                removeStateEntry(device.states, category);
            }
        }
        if (categoryListeners.size() == 0 && linkClient != null) {
            InteractLog.logInfo(TAG, "disConnect, remove link");
            // all categories are unbind
            linkClient.disconnect();
            linkClient = null;
        }

        if (listener != null) {
            listener.onDisconnected();
        }
    }

    public synchronized boolean isLinked() {
        if (linkClient != null) {
            return linkClient.isSocketOpen();
        }
        return false;
    }

    /**
     * Sent only when a link exists; otherwise the message is dropped without notice.
     */
    public void sendMessage(String msg) {
        if (linkClient != null) {
            linkClient.sendMessage(msg);
        }
    }

    /**
     * Replaces any earlier listener for the category and creates a state entry under the device
     * for the TV guid, so param.tvInfo must be non-null. Unlike connect, it neither sets uuid nor
     * binds.
     */
    public void registerCategory(ConnectParam param, CategoryListener listener) {
        categoryListeners.put(param.category, listener);
        bindRetryCount = 0;
        List<CategoryState> states = getDeviceStates(param.tvInfo.guid);
        addStateEntry(states, param.category);
    }
}
