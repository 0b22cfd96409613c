/*
 * Builds the key-value maps sent as offline-download report events. BaseReportEvent seeds a map
 * with sub_event_type, vid and def. Its subclasses add fields through chained with- methods that
 * each return the same object, so a caller builds an event in one expression and reads the
 * finished map from getParams. Record fields are copied only when a record is given, and action
 * codes are turned into names through the shared ACTION_NAMES table.
 */
package com.tencent.qqlive.modules.vb.offlinedownload.report;

import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadRecord;

import java.util.HashMap;
import java.util.Map;

public class DownloadReportEvent {

    public static class BaseReportEvent {

        /**
         * Shared by all subclasses, which write into it directly; getParams hands out this same
         * map rather than a copy.
         */
        protected Map<String, Object> params;

        public BaseReportEvent(String subType, String vid, String def) {
            params = new HashMap<>();
            params.put("sub_event_type", subType);
            params.put("vid", vid);
            params.put("def", def);
        }

        /**
         * A null record leaves the map untouched, so the event still carries its three base keys.
         */
        public BaseReportEvent fillRecord(IVBDownloadRecord record) {
            if (record == null) {
                return this;
            }
            params.put("actual_format", record.getActualFormat());
            params.put("format_id", record.getFormatId());
            params.put("create_time", record.getCreateTimestamp());
            params.put("file_size", record.getFileSize());
            params.put("download_duration", (record.getDownloadDuration()));
            return this;
        }

        public Map<String, Object> getParams() {
            return params;
        }
    }

    public static class DownloadActionEvent extends BaseReportEvent {

        public DownloadActionEvent(String subType, String vid, String def) {
            super(subType, vid, def);
        }

        /**
         * Stores the action as its name, not its number: 1 becomes "start", and a code missing
         * from ACTION_NAMES, such as 9, becomes "unknown".
         */
        public DownloadActionEvent withActionResult(int actionType, int errorCode) {
            params.put("action_type", actionTypeName(actionType));
            params.put("error_code", errorCode);
            return this;
        }

        public DownloadActionEvent withRecord(IVBDownloadRecord record) {
            super.fillRecord(record);
            if (record != null) {
                params.put("current_size", record.getCurrentSize());
            }
            return this;
        }
    }

    public static class VerifyFailedEvent extends BaseReportEvent {

        public VerifyFailedEvent(String subType, String vid, String def) {
            super(subType, vid, def);
        }

        public VerifyFailedEvent withRecord(IVBDownloadRecord record) {
            super.fillRecord(record);
            if (record != null) {
                params.put("current_size", record.getCurrentSize());
            }
            return this;
        }
    }

    public static final Map<Integer, String> ACTION_NAMES = new HashMap<>();

    static {
        ACTION_NAMES.put(-1, "runtime_err");
        ACTION_NAMES.put(5, "add");
        ACTION_NAMES.put(1, "start");
        ACTION_NAMES.put(2, "stop");
        ACTION_NAMES.put(3, "remove");
        ACTION_NAMES.put(4, "finished");
    }

    private static String actionTypeName(int actionType) {
        String typeName = ACTION_NAMES.get(actionType);
        return typeName == null ? "unknown" : typeName;
    }
}
