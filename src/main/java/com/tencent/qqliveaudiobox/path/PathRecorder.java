/*
 * Keeps a process-wide, ordered list of visited pages as JSON entries keyed by frame key, and
 * serves the most recent ones as a JSON string. addPath appends or replaces an entry and marks the
 * cached string dirty, and getRecentPathsJson rebuilds that string only when it is dirty.
 * removePath drops an entry together with the non-recoverable OTHER entries before it.
 * otherPathCount counts OTHER entries as they are added and bounds how far removal reaches back.
 */
package com.tencent.qqliveaudiobox.path;

import android.text.TextUtils;

import com.lanvenex.utils.log.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面路径
 */
public class PathRecorder {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile PathRecorder instance;

    /**
     * Copy-on-write, so each add, set or remove copies the array and readers iterate a stable
     * snapshot.
     */
    private CopyOnWriteArrayList<JSONObject> paths;

    private String cachedPathJson;
    private final AtomicBoolean jsonDirty;

    private int otherPathCount = 0;


    private PathRecorder() {
        paths = new CopyOnWriteArrayList<>();
        jsonDirty = new AtomicBoolean(true);
        cachedPathJson = "";
        jsonDirty.set(true);
    }

    public static PathRecorder getInstance() {
        if (instance == null) {
            synchronized (PathRecorder.class) {
                if (instance == null) {
                    instance = new PathRecorder();
                }
            }
        }
        return instance;
    }

    public void addPath(String frameKey, String pageName, PathType pathType, String extras) {
        AppLog.info("PathRecorder", "addPath name-->" + pageName + "; type-->" + pathType.getValue() + "; frameKey-->" + frameKey);
        try {
            // Opening HomeActivity starts a fresh path by dropping every earlier entry.
            if (TextUtils.equals(pageName, "HomeActivity")) {
                paths.clear();
            }
            JSONObject pathItem = new JSONObject();
            pathItem.putOpt("name", pageName); // 名称
            pathItem.putOpt("type", pathType.getValue()); // 类型
            pathItem.putOpt("framekey", frameKey); // 唯一标识，通过该值删除指定路径
            pathItem.putOpt("recoverable", pathType != PathType.OTHER); // 是否可以被恢复
            if (pathType == PathType.OTHER) {
                ++this.otherPathCount;
            }

            if (!TextUtils.isEmpty(extras)) {
                // Malformed extras throw JSONException, which skips the whole entry and only logs
                // it.
                JSONObject extrasObj = new JSONObject(extras);// 附加信息
                pathItem.putOpt("extras", extrasObj);
            } else {
                pathItem.putOpt("extras", "");
            }

            // A repeated frame key replaces the newest entry with that key in place, keeping its
            // position; an empty or null key never matches and appends.
            int index = indexOfFrameKey(frameKey);

            if (index >= 0 && index < this.paths.size()) {//已经记录过该kv
                this.paths.set(index, pathItem);
            } else {// 未记录过
                paths.add(pathItem);
            }
            this.jsonDirty.set(true);
        } catch (JSONException e) {
            AppLog.debug("PathRecorder", e.getMessage());
        }
    }

    public String getRecentPathsJson() {
        if (jsonDirty.get() || cachedPathJson == null) {
            // Only the caller that flips the flag rebuilds; others racing in return the previous
            // cached string.
            if (jsonDirty.compareAndSet(true, false)) {
                List<JSONObject> pathList = new LinkedList();

                int count = paths.size();
                int n = 5;
                if (count <= n) {
                    n = count;
                }

                // Walks from newest to oldest, and EXT entries are skipped without using up a
                // slot, so up to five non-EXT entries are kept; the later reverse restores
                // oldest-first order. Example: with 7 entries whose last two are EXT and the rest
                // not, indices 4 down to 0 fill the five slots.
                for (int i = count - 1; i >= 0 && n > 0; i--) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = paths.get(i);
                    } catch (Exception e) {
                        continue;
                    }

                    if (jsonObject.optInt("type") == PathType.EXT.getValue()) {
                        continue;
                    }
                    try {
                        JSONObject tmp = new JSONObject();
                        tmp.put("name", jsonObject.optString("name"));
                        tmp.put("type", jsonObject.optString("type"));
                        tmp.put("extras", jsonObject.optString("extras"));
                        tmp.put("pagename", jsonObject.optString("pagename"));
                        tmp.put("jump_out_info", jsonObject.optJSONObject("jump_out_info"));
                        pathList.add(tmp);
                    } catch (JSONException e) {
                        AppLog.debug("PathRecorder", e.getMessage());
                    }
                    n--;
                }
                Collections.reverse(pathList);
                // List.toString joins the objects as "[{...}, {...}]", and an empty list gives
                // "[]".
                cachedPathJson = pathList.toString();
            }
        }
        return cachedPathJson;
    }

    public void removePath(String frameKey) {
        AppLog.info("PathRecorder", "removePath frameKey-->" + frameKey);
        // 如果未记录过frameKey,则不进行删除操作.
        if (this.indexOfFrameKey(frameKey) < 0) {
            return;
        }
        int index = this.indexOfFrameKey(frameKey);
        if (index < 0) {
            return;
        }
        this.removePathAt(index);
    }

    private void removePathAt(int index) {
        if (index >= 0 && index < this.paths.size()) {
            // 删除index处的页面及其之前的不可恢复页面
            JSONObject mark = this.paths.get(index);
            List<JSONObject> subList = new ArrayList<>();
            subList.add(mark);
            // Example: with entries A(ACTIVITY), B(OTHER), C(OTHER), D(FRAME) and otherPathCount
            // 2, removing D collects C and then B, the count reaches 0, and the walk stops before
            // A.
            for (int i = index - 1; i >= 0 && i < this.paths.size(); i--) {
                JSONObject iter = this.paths.get(i);
                boolean recoverable = iter.optBoolean("recoverable");
                if (this.otherPathCount <= 0) {
                    break;
                }

                if (!recoverable) {
                    subList.add(iter);
                    --this.otherPathCount;
                }
            }

            this.paths.removeAll(subList);
            this.jsonDirty.set(true);
            AppLog.debug("PathRecorder", "removeJSONPaths" + ":" + this.getRecentPathsJson());
        }
    }

    /**
     * Searches from the end, so with duplicate keys the newest index wins; a null or empty key
     * gives -1.
     */
    private int indexOfFrameKey(String frameKey) {
        if (TextUtils.isEmpty(frameKey)) {
            return -1;
        }
        int index = -1;
        for (int i = this.paths.size() - 1; i >= 0; --i) {
            JSONObject iter = this.paths.get(i);
            String framekey = iter.optString("framekey");
            if (TextUtils.equals(framekey, frameKey)) {
                // 跳出
                index = i;
                break;
            }
        }
        return index;
    }
}
