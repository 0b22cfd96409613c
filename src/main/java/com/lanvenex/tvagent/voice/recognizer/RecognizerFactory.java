/*
 * Turns a recognizer type string into an instance by mapping it to a class name and loading that
 * class by reflection; "command" is the one type mapped to a directly referenced class. An unknown
 * type, a missing class and a failed instantiation each become an IllegalStateException that
 * carries the type or class name.
 */
package com.lanvenex.tvagent.voice.recognizer;

import android.text.TextUtils;

public class RecognizerFactory {

    /**
     * Needs a public no-argument constructor on the resolved class. A class that does not
     * implement Recognizer fails the cast inside the try and is wrapped the same way.
     */
    public static Recognizer create(String type) {
        Class clazz = resolveClass(type);
        try {
            Object instance = clazz.newInstance();
            return (Recognizer) instance;
        } catch (Exception e) {
            throw new IllegalStateException("Can not instantiate the Recognizer object for " + "class name: " + type, e);
        }
    }

    public static Class resolveClass(String type) {
        String className = null;
        // A null type makes the switch throw NullPointerException before any mapping happens. An
        // unmatched type leaves className null and is caught by the check below.
        switch (type) {
            case "ailab":
                className = "com.lanvenex.tvagent.voice.recognizer.AilabNearRecognizer";
                break;
            case "ailab-far":
                className = "com.lanvenex.tvagent.voice.recognizer.AilabOneShotRecognizer";
                break;
            case "ailab-combined":
                className = "com.lanvenex.tvagent.voice.recognizer.AilabCombinedRecognizer";
                break;
            case "wx":
                className = "com.lanvenex.tvagent.voice.recognizer.WxAsrRecognizer";
                break;
            case "wx-reco":
                className = "com.lanvenex.tvagent.voice.recognizer.WxAsrRecordRecognizer";
                break;
            case "command":
                return CommandRecognizer.class;
        }
        if (TextUtils.isEmpty(className)) {
            throw new IllegalStateException("Can not create a Recognizer for type: " + type);
        }

        try {
            return Class.forName(className);
        } catch (Exception e) {
            throw new IllegalStateException("Can not load the Recognizer Class for " + "class name: " + className, e);
        }
    }
}
