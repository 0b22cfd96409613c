/*
 * Strips a leading wake phrase from recognition text, using the first entry in filterWords that
 * prefixes it. The config is loaded on first use and cached for the life of the process, so later
 * changes to it are not seen.
 */
package com.lanvenex.tvagent.voice.recognizer;

import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;

/**
 * 去除asr结果的唤醒词部分
 */
public class KwsWordFilter {
    private static KwsOneShotConfig sConfig = null;

    public static String filterKwsWord(String origin, boolean isFinalResult) {
        initConfig();
        if (TextUtils.isEmpty(origin)) {
            Logger2.info("KwsWordFilter", "filter before: " + origin + " after: ");
            return "";
        }

        // kwsWord length decides the short cases. With a 4-character kwsWord, a partial "abcd" is
        // blanked, a final "abc" is returned unchanged, and a final "abcd" falls through to the
        // prefix check, where it may become "".
        if (origin.length() <= sConfig.kwsWord.length()) {
            if (!isFinalResult) {
                Logger2.info("KwsWordFilter", "filter before: " + origin + " after: ");
                return "";
            } else if (origin.length() < sConfig.kwsWord.length()) {
                // 识别完成且origin的长度小于唤醒词,不再过滤唤醒词
                Logger2.info("KwsWordFilter", "filter before: " + origin + " after: " + origin + ", " +
                        "isFinal");
                return origin;
            }
        }

        // Only the first matching prefix is removed, so longer variants must appear before shorter
        // words they start with.
        for (String kwsWord : sConfig.filterWords) {
            if (origin.startsWith(kwsWord)) {
                String filtered = origin.substring(kwsWord.length());
                Logger2.info("KwsWordFilter", "filter before: " + origin + " after: " + filtered);
                return filtered;
            }
        }

        Logger2.info("KwsWordFilter", "filter before: " + origin + " after: " + origin);
        return origin;
    }

    private static void initConfig() {
        if (sConfig == null) {
            sConfig = KwsOneShotConfig.loadConfig();
            // An empty config is used when none loads, which leaves kwsWord empty and filterWords
            // without entries.
            if (sConfig == null) {
                sConfig = new KwsOneShotConfig();
            }
            Logger2.info("KwsWordFilter", "initOneShotConfig kwsWord=" + sConfig.kwsWord + " " +
                    "filterWords=" + sConfig.filterWords);
        }
    }
}
