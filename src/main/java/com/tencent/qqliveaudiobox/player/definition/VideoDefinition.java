/*
 * Describes video quality levels as a fixed table of shared constants and builds per-video copies
 * of them from the player's definition info. Each constant carries an ordering value, the network
 * names that select it, a parallel index array read by getVodf, and display strings. fromName and
 * buildDefinitions scan VALUES in array order, clone the first constant whose names contain the
 * given name, and record that name as matchedName. buildDefinitions then stores the resulting list
 * and the current pick in the VideoInfo2. Equality and hashing use only value, so copies of one
 * level compare equal whatever their other fields hold.
 */
package com.tencent.qqliveaudiobox.player.definition;

import android.text.TextUtils;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerNetVideoInfo;
import com.tencent.qqlive.utils.StringHelper;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.videolite.android.component.player.PlayerStrings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoDefinition implements Cloneable {

    public final static VideoDefinition AUDIO = new VideoDefinition(0, new String[]{"audio"}, new int[]{6}, StringHelper.getResourceString(PlayerStrings.definition_audio_short), StringHelper.getResourceString(PlayerStrings.definition_audio_long), "audio", "audio");
    public final static VideoDefinition MSD = new VideoDefinition(1, new String[]{"msd"}, new int[]{0}, StringHelper.getResourceString(PlayerStrings.definition_msd_short), StringHelper.getResourceString(PlayerStrings.definition_msd_long), "msd", "");
    public final static VideoDefinition SD = new VideoDefinition(2, new String[]{"sd"}, new int[]{1}, StringHelper.getResourceString(PlayerStrings.definition_sd_short), StringHelper.getResourceString(PlayerStrings.definition_sd_long), "sd", "");
    /**
     * HD is reached through two names, and names and namesIndex are parallel, so "mp4" pairs with
     * 2 and "hd" pairs with 5.
     */
    public final static VideoDefinition HD = new VideoDefinition(3, new String[]{"mp4", "hd"}, new int[]{2, 5}, StringHelper.getResourceString(PlayerStrings.definition_hd_short), StringHelper.getResourceString(PlayerStrings.definition_hd_long), "hd", "");
    public final static VideoDefinition SHD = new VideoDefinition(4, new String[]{"shd"}, new int[]{3}, StringHelper.getResourceString(PlayerStrings.definition_shd_short), StringHelper.getResourceString(PlayerStrings.definition_shd_long), "shd", "");
    public final static VideoDefinition FHD = new VideoDefinition(5, new String[]{"fhd"}, new int[]{4}, StringHelper.getResourceString(PlayerStrings.definition_fhd_short), StringHelper.getResourceString(PlayerStrings.definition_fhd_long), "bd", "");
    public final static VideoDefinition DOLBY = new VideoDefinition(6, new String[]{"dolby"}, new int[]{8}, StringHelper.getResourceString(PlayerStrings.definition_dolby), StringHelper.getResourceString(PlayerStrings.definition_dolby), "dolby", "");
    public final static VideoDefinition AUTO = new VideoDefinition(-1, new String[]{""}, new int[]{7}, "", "", "auto", "");
    public final static VideoDefinition UHD = new VideoDefinition(7, new String[]{"uhd"}, new int[]{5}, StringHelper.getResourceString(PlayerStrings.definition_uhd_short), StringHelper.getResourceString(PlayerStrings.definition_uhd_long), "uhd", "");

    /**
     * Array order sets the scan order for every lookup, and it is not sorted by value: UHD (7)
     * comes after AUTO (-1).
     */
    public final static VideoDefinition[] VALUES = new VideoDefinition[]{AUDIO, MSD, SD, HD, SHD, FHD, DOLBY, AUTO, UHD};

    private final int value;
    //网络播放的url的清晰度名字
    private final String[] names;
    /**
     * Same length as names; getVodf indexes it by the position of matchedName in names.
     */
    private final int[] namesIndex;

    private String sName;
    private boolean vip;
    private String matchedName; // range in names
    private String lName;
    private long fileSize;
    private String eName; // 英文缩写
    private String defnId;
    private int videoCodec;

    public VideoDefinition(int value, String[] names, int[] namesIndex,
                           String sName, String lName, String eName, String matchedName) {
        this.value = value;
        this.names = names;
        this.namesIndex = namesIndex;
        this.sName = sName;
        this.lName = lName;
        this.eName = eName;
        this.matchedName = matchedName;
    }

    /**
     * clone is not overridden, so Object.clone makes a shallow copy that shares the names and
     * namesIndex arrays with the source constant. The class implements Cloneable, so the catch is
     * not reached through this path; if it were, null would be returned.
     */
    public static VideoDefinition copyWithName(VideoDefinition definition, String matchedName) {
        VideoDefinition newObj = null;
        try {
            newObj = (VideoDefinition) definition.clone();
            newObj.setMatchedName(matchedName);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return newObj;
    }

    /**
     * Returns null only when copyWithName does, and then no size is set.
     */
    public static VideoDefinition copyWithNameAndSize(VideoDefinition definition, String matchedName, long fileSize) {
        VideoDefinition newObj = copyWithName(definition, matchedName);
        if (newObj != null) {
            newObj.setFileSize(fileSize);
        }
        return newObj;
    }

    /**
     * Overwrites every per-video field of the clone, including lName, so the constant's resource
     * long name is replaced by the one passed in.
     */
    public static VideoDefinition copyWithAll(VideoDefinition definition, String matchedName, String lName,
                                              boolean vip, long fileSize, int codecTag) {
        VideoDefinition newObj = null;
        try {
            newObj = (VideoDefinition) definition.clone();
            newObj.setMatchedName(matchedName);
            newObj.setLName(lName);
            newObj.setVip(vip);
            newObj.setFileSize(fileSize);
            newObj.setVideoCodec(codecTag);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return newObj;
    }

    /**
     * Returns a copy of the first constant that lists name; for example, "mp4" yields an HD copy
     * with matchedName "mp4". Any name not found, including null, falls back to an MSD copy
     * matched as "msd".
     */
    public static VideoDefinition fromName(String name) {
        for (VideoDefinition definition : values()) {
            for (String definitionName : definition.names) {
                if (definitionName.equals(name)) {
                    return copyWithName(definition, definitionName);
                }
            }
        }
        return copyWithName(MSD, MSD.names[0]);
    }

    /**
     * 从清晰度源数据构建可用的清晰度列表，并返回以|分隔的清晰度标识
     */
    public static String buildDefinitions(KTPlayerNetVideoInfo ktPlayerNetVideoInfo, VideoInfo2 extraData) {
        List<KTPlayerNetVideoInfo.DefnInfo> definitionList = ktPlayerNetVideoInfo.getDefinitionList();

        List<VideoDefinition> definitions = new ArrayList<>();
        StringBuilder idsBuilder = new StringBuilder();

        if (definitionList != null && definitionList.size() > 0) {

            int size = definitionList.size();
            for (int i = 0; i < size; i++) {
                KTPlayerNetVideoInfo.DefnInfo defnInfo = definitionList.get(i);

                // The id string skips "sd", "hd" and "shd" but keeps every other defn, even ones
                // that match no constant. For example, defns msd, sd, hd and fhd produce
                // "msd|fhd".
                if (!TextUtils.equals(defnInfo.getDefn(), SD.names[0])
                        && !TextUtils.equals(defnInfo.getDefn(), HD.names[1])
                        && !TextUtils.equals(defnInfo.getDefn(), SHD.names[0])) {
                    // The separator goes only between entries, so the result has no leading or
                    // trailing "|".
                    if (idsBuilder.length() > 0) {
                        idsBuilder.append("|");
                    }
                    idsBuilder.append(defnInfo.getDefn());
                }

                for (VideoDefinition definition : values()) {
                    for (String definitionName : definition.names) {
                        if (definitionName.equals(defnInfo.getDefn())) {
                            String defnName = defnInfo.getDefnName();
                            VideoDefinition videoDefinition = copyWithAll(definition, definitionName, defnName,
                                    defnInfo.isVip() == 1, defnInfo.getFileSize(), defnInfo.getVideoCodec());
                            // The numeric id is stored as text by concatenating it with an empty
                            // string.
                            videoDefinition.setDefnId(defnInfo.getDefnId() + "");

                            // contains uses equals, which compares value only. So a second defn
                            // that maps to the same level ("mp4" after "hd") is dropped, and the
                            // first one's name, size and vip are kept.
                            if (!definitions.contains(videoDefinition)) {
                                definitions.add(videoDefinition);
                            }
                        }
                    }
                }
            }
        }

        KTPlayerNetVideoInfo.DefnInfo curDefinitionInfo = ktPlayerNetVideoInfo.getCurDefinition();
        if (curDefinitionInfo != null) {
            for (VideoDefinition definition : values()) {
                for (String definitionName : definition.names) {
                    if (definitionName.equals(curDefinitionInfo.getDefn())) {
                        // This copy takes only the name and size from the current info; its lName
                        // and vip stay those of the constant, not those of the listed entry.
                        VideoDefinition curDefinition = copyWithNameAndSize(definition, definitionName, curDefinitionInfo.getFileSize());
                        // The current definition is applied only if an entry with an equal value
                        // was listed above; otherwise whatever extraData already held stays in
                        // place.
                        if (definitions.contains(curDefinition)) {
                            if (curDefinition != null) {
                                extraData.setCurrentDefinition(curDefinition);
                            }
                        }
                    }
                }
            }
        }
        // Fallback when nothing has been set: an MSD copy with size 0, even if MSD is not in the
        // list.
        if (extraData.getCurrentDefinition() == null) {
            extraData.setCurrentDefinition(copyWithNameAndSize(MSD, MSD.names[0], 0));
        }

        // The list keeps first-seen server order, not value order.
        extraData.setDefinitionList(definitions);
        return idsBuilder.toString();
    }

    /**
     * Array of all possible values
     */
    public static VideoDefinition[] values() {
        // Returns the shared array itself, so writing into it changes the lookups everywhere.
        return VALUES;
    }

    /**
     * Returns true if this definition is higher than {@param other}
     */
    public boolean isHigherThan(VideoDefinition other) {
        // A null other counts as lower. For example, HD (3) is higher than SD (2).
        return other == null ? true : value > other.value;
    }

    /**
     * Returns true this definition is lower than {@param other}
     */
    public boolean isLowerThan(VideoDefinition other) {
        // Null also returns true here, so against null both comparisons report true.
        return other == null ? true : value < other.value;
    }

    /**
     * Equal when the definition values are identical, else false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (VideoDefinition.class != obj.getClass())
            return false;
        VideoDefinition other = (VideoDefinition) obj;
        // Only value decides equality; names, matchedName, size and vip are ignored.
        if (value != other.value)
            return false;
        return true;
    }

    public String getEName() {
        return eName;
    }

    public long getFileSize() {
        return fileSize;
    }

    @Override
    public int hashCode() {
        // Depends only on value, which keeps it consistent with equals; for example, HD hashes to
        // 34.
        return 31 + value;
    }

    public String getLName() {
        return lName;
    }

    /**
     * The name the player asks for: the name matched in the video info, else this definition's
     * own (the last of its names, so "hd" for HD).
     */
    public String getKey() {
        String matched = getMatchedName();
        return matched.isEmpty() ? names[names.length - 1] : matched;
    }

    public String getMatchedName() {
        // Never returns null, so getKey and getVodf can call methods on the result directly.
        return matchedName == null ? "" : matchedName;
    }

    public String[] getNames() {
        return names;
    }

    public String getSName() {
        return sName;
    }

    public boolean isVip() {
        return vip;
    }

    public int getVodf() {
        // The position of matchedName in names picks the entry, and a miss (-1) is clamped to 0.
        // For example, HD matched as "hd" gives namesIndex[1] = 5, matched as "mp4" gives 2, and
        // unmatched also gives 2.
        return namesIndex[Math.max(Arrays.asList(names).indexOf(getMatchedName()), 0)];
    }

    public int getValue() {
        return value;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setMatchedName(String matchedName) {
        this.matchedName = matchedName;
    }

    public void setDefnId(String defnId) {
        this.defnId = defnId;
    }

    public void setVideoCodec(int videoCodec) {
        this.videoCodec = videoCodec;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setLName(String lName) {
        this.lName = lName;
    }

    @Override
    public String toString() {
        // eName, fileSize, defnId and videoCodec are not included in this text.
        return super.toString() + "{" + "sName:" + sName + ", isVip:" + vip
                + ", value:" + value + ", names:" + Arrays.toString(names) +
                ", namesIndex:" + Arrays.toString(namesIndex) + ", matchedName:" +
                matchedName + ", lName:" + lName + "}";
    }
}
