/*
 * Turns the sprite description into `PreviewInfo` through one of two entry points, one using the
 * DOM parser and one using `org.json`. XML values come from the first element with each name found
 * anywhere under the root, trimmed, and a missing or non-numeric number becomes 0. In JSON a
 * missing number becomes 0 and a missing string becomes "". Any parse exception is logged and
 * turned into null.
 */
package com.tencent.ktsdk.ktplayerkit.preview;

import android.util.Log;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads a sprite description (the video info's preview data) into PreviewInfo. Both forms carry
 * the PreviewInfo field names: as child elements of the root in XML, as keys in JSON. Unreadable
 * data gives null.
 */
final class PreviewInfoParser {
    private static final String TAG = "PreviewInfoParser";

    private PreviewInfoParser() {
    }

    static PreviewInfo parseXml(String data) {
        // Null or empty input returns null without building a parser.
        if (data == null || data.isEmpty()) {
            return null;
        }
        try {
            // The string is encoded as UTF-8 bytes for the DOM parser.
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8)));
            Element root = doc.getDocumentElement();
            PreviewInfo info = new PreviewInfo();
            // `<columns> 10 </columns>` gives 10 after trimming. A missing or non-numeric value
            // such as `abc` gives 0.
            info.columns = parseInt(text(root, "columns"));
            info.rows = parseInt(text(root, "rows"));
            info.fileName = text(root, "fileName");
            info.baseUrl = text(root, "baseUrl");
            info.totalFrames = parseInt(text(root, "totalFrames"));
            info.frameInterval = parseInt(text(root, "frameInterval"));
            info.tileWidth = parseInt(text(root, "tileWidth"));
            info.tileHeight = parseInt(text(root, "tileHeight"));
            return info;
        } catch (Exception e) {
            Log.e(TAG, "parseXml failed: " + e);
            return null;
        }
    }

    static PreviewInfo parseJson(String data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(data);
            PreviewInfo info = new PreviewInfo();
            // `optInt` returns 0 for a missing key and also converts numeric strings, so `"10"`
            // gives 10.
            info.columns = json.optInt("columns");
            info.rows = json.optInt("rows");
            info.fileName = json.optString("fileName");
            info.baseUrl = json.optString("baseUrl");
            info.totalFrames = json.optInt("totalFrames");
            info.frameInterval = json.optInt("frameInterval");
            info.tileWidth = json.optInt("tileWidth");
            info.tileHeight = json.optInt("tileHeight");
            return info;
        } catch (Exception e) {
            Log.e(TAG, "parseJson failed: " + e);
            return null;
        }
    }

    private static String text(Element root, String name) {
        // `getElementsByTagName` searches every descendant in document order, so a nested element
        // with the same name can match.
        NodeList nodes = root.getElementsByTagName(name);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
    }

    /**
     * `parseInt("")` and out-of-range values throw `NumberFormatException`, which is caught and
     * turned into 0.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
