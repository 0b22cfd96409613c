/*
 * Loads a test sample set from a description file, either Gson JSON or tab-separated text.
 * finishParse then fills the fields derived from the file: parentPath with a trailing slash,
 * descFile, the modification time, and a name taken from the containing directory. load chooses
 * the parser by extension; if the path has neither extension, it tries ".json" and then ".txt"
 * appended to it. Text sets whose path contains "far" get type 1, where a blank audio name reuses
 * the previous one. FileTimeComparator orders sets newest first.
 */
package com.lanvenex.tvagent.voice.debug.autotest.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.io.FileUtils2;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SampleSet {
    @SerializedName("parentPath")
    public String parentPath;

    @SerializedName("list")
    public List<SampleItem> list;
    /**
     * These four fields have no SerializedName, so Gson uses the field names for them, and
     * toJsonString includes them.
     */
    public String name;
    public String descFile;
    public long fileTime;
    public int type;

    /**
     * For example, "a/b", with no "a/b.json" but an existing "a/b.txt", parses the text file; if
     * nothing matches, it returns null.
     */
    public static SampleSet load(String descFile) {
        if (descFile.endsWith(".json")) {
            return parseJsonFile(descFile);
        } else if (descFile.endsWith(".txt")) {
            return parseTxtFile(descFile);
        } else if (FileUtils2.fileExists(descFile + ".json")) {
            return parseJsonFile(descFile + ".json");
        } else if (FileUtils2.fileExists(descFile + ".txt")) {
            return parseTxtFile(descFile + ".txt");
        } else {
            Logger2.info("SampleSet", "cannot find desc file for: " + descFile);
        }
        return null;
    }

    private static SampleSet parseJsonFile(String descFile) {
        String content = FileUtils2.readStringFromFile(descFile);
        Logger2.debug("SampleSet", "parseSampleSetFromJson, descFile=" + descFile + " content:\n" + content);
        SampleSet sampleSet = null;
        // Empty content or a Gson failure leaves null, and finishParse passes that null through.
        if (!TextUtils.isEmpty(content)) {
            try {
                sampleSet = JsonUtils.getGson().fromJson(content, SampleSet.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return finishParse(descFile, sampleSet);
    }

    // 每行以制表符分隔：场景、音频名、文本，可选的正确 service 与 operation
    private static SampleSet parseTxtFile(String descFile) {
        String content = FileUtils2.readStringFromFile(descFile);
        Logger2.debug("SampleSet", "parseSampleSetFromTxt, descFile=" + descFile + " content:\n" + content);
        SampleSet set = new SampleSet();
        // The match is on the whole path, so a directory name containing "far" also makes the set
        // type 1.
        if (descFile.contains("far")) {
            set.type = 1;
        } else {
            set.type = 0;
        }
        String[] rows = content.split("\\n");
        List<SampleItem> list = new ArrayList<>();
        String lastAudio = "";
        for (String row : rows) {
            String[] fields = row.split("\\t");
            // Rows with fewer than three tab-separated fields, including blank lines, are skipped.
            if (fields.length < 3) {
                continue;
            }
            SampleItem item = new SampleItem();
            item.scenePage = fields[0].trim();
            String name = fields[1].trim();
            // For a far set, rows named a, "" and b give items a, a and b, with changeAudio true
            // on the first and third.
            if (set.type == 1) {
                if (TextUtils.isEmpty(name) || name.equals(lastAudio)) {
                    name = lastAudio;
                } else {
                    item.changeAudio = true;
                    lastAudio = name;
                }
            } else {
                // For other sets the swap leaves item.name as the row's own name, and lastAudio
                // ends each row as "", so names are never carried over.
                String tempName = name;
                name = lastAudio;
                lastAudio = tempName;
            }
            item.name = lastAudio;
            item.text = fields[2].trim();
            // A fourth field with no fifth one is ignored.
            if (fields.length >= 5) {
                item.rightService = fields[3].trim();
                item.rightOperation = fields[4].trim();
            }
            list.add(item);
            lastAudio = name;
        }
        set.list = list;
        return finishParse(descFile, set);
    }

    private static SampleSet finishParse(String descFile, SampleSet set) {
        if (set == null) {
            return null;
        }
        // example: descFile=xx/yy/zz.txt
        String parentPath = set.parentPath;
        // A parentPath taken from the JSON wins; otherwise the description file's directory is
        // used.
        if (TextUtils.isEmpty(parentPath)) {
            parentPath = new File(descFile).getParent();
        }
        if (parentPath == null) {
            parentPath = "";
        }
        // For example, descFile xx/yy/zz.txt gives parentPath "xx/yy/" and name "yy".
        if (!parentPath.endsWith("/")) {
            parentPath += "/";
        }
        set.parentPath = parentPath;
        File file = new File(descFile);
        set.descFile = descFile;
        // File.lastModified returns 0 when the file is missing or unreadable.
        set.fileTime = file.lastModified();
        set.name = file.getParentFile().getName();
        return set;
    }

    public String toJsonString() {
        return JsonUtils.getGson().toJson(this);
    }

    @Override
    public String toString() {
        return "name=" + name +
                " descFile=" + descFile +
                " fileTime=" + fileTime +
                " type=" + type +
                " parentPath=" + parentPath +
                " sample.count=" + (list != null ? list.size() : 0);
    }

    public static class FileTimeComparator implements Comparator<SampleSet> {

        @Override
        public int compare(SampleSet o1, SampleSet o2) {
            // The arguments are swapped so that the larger fileTime, the newer set, sorts first.
            return Long.compare(o2.fileTime, o1.fileTime);
        }
    }

}
