/*
 * Holds the recognizer's shared state as package-visible statics: status flags, a session id, one
 * instance each of the result cache, audio source, result parser and error reporter, and two byte
 * buffers. Every class in the package reads and writes the same values, so a change made by one
 * caller is seen by all the others.
 */
package com.qq.wx.voice.recognizer;

import java.io.ByteArrayOutputStream;

import com.qq.wx.voice.util.RecognizerAudioSource;
import com.qq.wx.voice.util.RecognizerErrorReporter;
import com.qq.wx.voice.util.RecognizerResultParser;

public class RecognizerState {
    protected static String lastError = null;
    protected static boolean debugEnabled = false;
    /**
     * Starts as an empty string rather than null.
     */
    protected static String sessionId = "";

    protected static boolean released = false;
    protected static boolean sendAudio = true;
    protected static boolean partialResults = true;
    protected static boolean keepAlive = true;
    protected static boolean vadEnabled = false;

    protected static boolean endOfSpeech = false;
    protected static boolean silenceDetected = false;
    protected static boolean timedOut = false;
    protected static boolean cancelled = false;

    protected static ResultCache dispatcher = new ResultCache();
    protected static RecognizerAudioSource audioSource = new RecognizerAudioSource();
    protected static RecognizerResultParser resultParser = new RecognizerResultParser();
    protected static RecognizerErrorReporter errorReporter = new RecognizerErrorReporter();

    protected static ByteArrayOutputStream audioBuffer = new ByteArrayOutputStream();
    protected static ByteArrayOutputStream resultBuffer = new ByteArrayOutputStream();


    /**
     * The class name is needed because the parameter hides the static field of the same name.
     */
    protected static void setReleased(boolean released) {
        RecognizerState.released = released;
    }
}
