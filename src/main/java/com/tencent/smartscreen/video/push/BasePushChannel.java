/*
 * Shared base for push channels over a WSS client: it receives the client's callbacks and routes
 * each one to listeners registered by business type or by group. Type listeners live in
 * typeListeners, keyed by the message "type" field, and are added and removed through the
 * synchronized registerEvent and unregisterEvent; group listeners live in groupListeners. Incoming
 * client messages are parsed in onMessage, which also records the latest recv_seq for getRecvSeq.
 * Disconnects and errors fan out to every listener in both maps, and a null error, used as the
 * link-up signal, re-sends join_group for all registered groups. Subclasses supply the client, the
 * category and the log tag.
 */
package com.tencent.smartscreen.video.push;

import android.text.TextUtils;

import com.tencent.smartscreen.video.push.exception.TransmissionException;
import com.tencent.smartscreen.video.push.log.InteractLog;
import com.tencent.smartscreen.video.push.wss.WssChannelClient;
import com.tencent.smartscreen.video.push.wss.WssChannelUtils;
import com.tencent.smartscreen.video.push.wss.entity.Group;
import com.tencent.smartscreen.video.push.wss.entity.Source;
import com.tencent.smartscreen.video.push.wss.request.GroupReq;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public abstract class BasePushChannel implements WssChannelClient.CategoryListener {

    /**
     * Set by subclasses; while it is null, disconnect does nothing, and sendJoinGroup and
     * registerEvent treat the link as down.
     */
    protected WssChannelClient client;
    /**
     * Last recv_seq seen in a server message, -1 until one arrives; volatile so a value written in
     * onMessage is visible to getRecvSeq callers on other threads.
     */
    private volatile long recvSeq = -1;

    // key:type event:listener
    protected final ConcurrentHashMap<String, CopyOnWriteArrayList<PushListener>> typeListeners
            = new ConcurrentHashMap<String, CopyOnWriteArrayList<PushListener>>();
    // key:group event:listener
    private final ConcurrentHashMap<Group, CopyOnWriteArrayList<GroupListener>> groupListeners
            = new ConcurrentHashMap<Group, CopyOnWriteArrayList<GroupListener>>();

    protected abstract String getLogTag();

    protected abstract String getCategory();

    /**
     * When the type has no entry, this returns a new empty list that is not stored in the map, so
     * registerEvent must put it back after adding to it.
     */
    private CopyOnWriteArrayList<PushListener> getTypeListeners(String type) {
        CopyOnWriteArrayList<PushListener> listeners = typeListeners.get(type);
        return listeners == null ? new CopyOnWriteArrayList<PushListener>() : listeners;
    }

    private void dispatchErrorToTypes(TransmissionException e) {
        for (CopyOnWriteArrayList<PushListener> listeners : typeListeners.values()) {
            if (listeners.isEmpty()) {
                continue;
            }
            for (PushListener listener : listeners) {
                listener.onError(e);
            }
        }
    }

    private void dispatchErrorToGroups(TransmissionException e) {
        for (CopyOnWriteArrayList<GroupListener> listeners : groupListeners.values()) {
            if (listeners.isEmpty()) {
                continue;
            }
            for (GroupListener listener : listeners) {
                listener.onError(e);
            }
        }
    }

    /**
     * Does nothing while the client is missing or not linked; the groups are sent again when
     * onError(null) reports the link up.
     */
    private void sendJoinGroup(List<Group> groups) {
        if (client == null || !client.isLinked()) {
            InteractLog.logInfo(getLogTag(), "sendJoinGroup,waiting for connect");
            return;
        }

        GroupReq req = new GroupReq("join_group",
                "config");
        req.groups = Collections.unmodifiableList(groups);
        client.sendMessage(req.toString());
    }

    /**
     * 连接断开
     */
    @Override
    public void onDisconnected() {
        // Type listeners are told first, then group listeners; empty lists are skipped.
        for (CopyOnWriteArrayList<PushListener> listeners : typeListeners.values()) {
            if (listeners.isEmpty()) {
                continue;
            }
            for (PushListener listener : listeners) {
                listener.onDisconnected();
            }
        }

        for (CopyOnWriteArrayList<GroupListener> listeners : groupListeners.values()) {
            if (listeners.isEmpty()) {
                continue;
            }
            for (GroupListener listener : listeners) {
                listener.onDisconnected();
            }
        }
    }

    /**
     * 错误通知
     *
     * @param error 错误描述
     */
    @Override
    public void onError(TransmissionException error) {
        dispatchErrorToTypes(error);
        dispatchErrorToGroups(error);
        // A null error means the link came up, so every registered group is joined again; the keys
        // are copied into an ArrayList snapshot before sending.
        if (error == null && groupListeners.size() > 0) {
            Set<Group> groups = ((AbstractMap<Group, CopyOnWriteArrayList<GroupListener>>) groupListeners).keySet();
            ArrayList<Group> arrayList = new ArrayList<Group>(groups);
            sendJoinGroup(arrayList);
        }
    }

    @Override
    public void onGroupMessage(Group group, String msg) {
        // Only listeners stored under an equal Group key get the message, so Group equality
        // decides routing; an unknown group is logged and dropped.
        CopyOnWriteArrayList<GroupListener> groupListenerList = groupListeners.get(group);
        if (groupListenerList == null || groupListenerList.isEmpty()) {
            InteractLog.logInfo(getLogTag(), "onMessage,this group unregister");
            return;
        }
        for (GroupListener listener : groupListenerList) {
            InteractLog.logInfo(getLogTag(), "onGroupMessage," + group + " msg:" + msg + " event:" + listener);
            listener.onGroupMessage(group, msg);
        }
    }

    /**
     * 服务器转发客户端的消息
     */
    @Override
    public void onMessage(Source source, String msg) {
        try {
            InteractLog.logInfo(getLogTag(), "onMessage " + msg);
            JSONObject json = new JSONObject(msg);
            // recv_seq is stored before the type and body checks, so even a message that is
            // dropped later still advances getRecvSeq.
            if (json.has("recv_seq")) {
                recvSeq = json.getLong("recv_seq");
            }
            // For {"recv_seq":7,"type":"scanreport","msg":{"a":1}}, recvSeq becomes 7 and each
            // scanreport listener gets {"a":1}; a missing type, or a msg that is not an object,
            // ends handling here.
            String type = json.optString("type");
            if (TextUtils.isEmpty(type)) {
                InteractLog.logInfo(getLogTag(), "onMessage,can't get type");
                return;
            }
            JSONObject msgBody = json.optJSONObject("msg");
            if (msgBody == null) {
                InteractLog.logInfo(getLogTag(), "onMessage,can't get msgBody");
                return;
            }
            CopyOnWriteArrayList<PushListener> listeners = typeListeners.get(type);
            if (listeners == null || listeners.isEmpty()) {
                InteractLog.logInfo(getLogTag(), "onMessage,this type unregister");
                return;
            }
            // Every listener gets onMessage first, then a second pass delivers onTypeMessage with
            // the type; an exception from parsing or from any listener lands in the catch below
            // and skips the remaining deliveries.
            for (PushListener listener : listeners) {
                listener.onMessage(msgBody.toString());
            }
            for (PushListener listener : listeners) {
                listener.onTypeMessage(type, msgBody.toString());
            }
        } catch (Exception e) {
            InteractLog.logError(getLogTag(), "onMessage Exception:" + e.getMessage());
        }
    }

    public void disconnect() {
        if (client == null) {
            return;
        }
        client.disconnect(getCategory());
    }

    /**
     * @return 上行消息序列号
     */
    public long getRecvSeq() {
        return recvSeq;
    }

    /**
     * 注册消息获取事件
     * 同类型type事件只能注册一次
     */
    public synchronized void registerEvent(PushListener event) {
        // A listener with no business types is rejected before the map changes.
        List<String> types = event.getBusinessTypes();
        if (PushUtils.isEmpty(types)) {
            InteractLog.logError(getLogTag(), "registerEvent, businessTypes is empty");
            return;
        }
        for (String type : types) {
            InteractLog.logInfo(getLogTag(), "registerEvent type:" + type
                    + " event:" + event);
            CopyOnWriteArrayList<PushListener> listeners = getTypeListeners(type);
            // The duplicate check is by identity. On the first type where the listener is already
            // present the whole method returns, so later types in its list are not registered and
            // no linked notice is sent.
            if (!listeners.isEmpty()) {
                for (PushListener listener : listeners) {
                    if (listener == event) {
                        InteractLog.logInfo(getLogTag(), "registerEvent,this event has register");
                        return;
                    }
                }
            }

            listeners.add(event);
            // The put is needed for the fresh list from getTypeListeners; for an existing list it
            // stores the same object again.
            typeListeners.put(type, listeners);
        }

        if (client != null && client.isLinked()) {
            // already linked: notify the new listener without an error
            event.onError(null);
        }
    }

    /**
     * 取消注册
     */
    public synchronized void unregisterEvent(PushListener event) {
        List<String> types = event.getBusinessTypes();
        if (PushUtils.isEmpty(types)) {
            InteractLog.logError(getLogTag(), "unregisterEvent,can't find businessTypes");
            return;
        }
        for (String type : types) {
            InteractLog.logInfo(getLogTag(), "unregisterEvent,type:" + type + " event:" + event);
            CopyOnWriteArrayList<PushListener> listeners = typeListeners.get(type);
            if (listeners == null || listeners.isEmpty()) {
                InteractLog.logError(getLogTag(), "unregisterEvent,this event don't register," + event);
            } else {
                // Finds the entry by identity so that remove deletes this exact instance.
                PushListener tmpEvent = null;
                for (PushListener listener : listeners) {
                    if (listener == event) {
                        tmpEvent = listener;
                        break;
                    }
                }
                if (tmpEvent != null) {
                    listeners.remove(tmpEvent);
                } else {
                    InteractLog.logError(getLogTag(), "unregisterEvent,this type:" + type + " don't register");
                }
            }
            // Drops the type key once its last listener leaves, so onMessage logs the type as
            // unregistered instead of looping over an empty list.
            if (listeners == null || listeners.isEmpty()) {
                typeListeners.remove(type);
            }
        }
    }

    /**
     * 通道状态发生变化时更新
     *
     * @param isEnable true: 开启; false: 关闭
     */
    @Override
    public void onStateChanged(final boolean isEnable) {
        // Channel state changes are handed to WssChannelUtils together with this channel;
        // TvWebWssChannel overrides this.
        WssChannelUtils.notifyChannel(this, isEnable);
    }
}
