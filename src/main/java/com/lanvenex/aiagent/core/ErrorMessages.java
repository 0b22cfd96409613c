/*
 * Maps numeric voice, token and TTS error codes to short English messages and sorts codes into
 * auth, server, recognizer and timeout groups. The table is filled once in the static block. The
 * auth and recognizer checks defer to AuthErrors and RecognizerErrorChecker2, and the timeout
 * check uses that checker's network-error test.
 */
package com.lanvenex.aiagent.core;

import com.lanvenex.aiagent.base.auth.AuthErrors;
import com.lanvenex.tvagent.voice.recognizer.RecognizerErrorChecker2;

import java.util.HashMap;
import java.util.Map;

public class ErrorMessages {
    private static Map<Integer, String> messages = new HashMap<>();
    static {
        messages.put(0, "success");
        messages.put(1, "vad no speech");
        messages.put(2, "result no text");
        messages.put(3, "voice not finish");
        messages.put(4, "policy forbidden");
        messages.put(-1001, "Access Token Invalid");
        messages.put(-1002, "Access Token Expired");
        messages.put(-10001, "recognizer not init");
        messages.put(-10002, "in karaok");
        messages.put(-10003, "recognizer start failed");
        messages.put(-10004, "no network");
        messages.put(-10011, "voice id not match");
        messages.put(-10012, "request params error");
        messages.put(-10013, "parse result error");
        messages.put(-10014, "request nlp error");
        messages.put(-10015, "voice id lack");
        messages.put(-10021, "recorder buffer error");
        messages.put(-10022, "open recorder error");
        messages.put(-10023, "read recorder error");
        messages.put(-10024, "recorder exception");
        messages.put(-12001, "TTS text is null");
        messages.put(-12003, "TTS network fail");
        messages.put(-12005, "TTS audioPlayer init fail");
        messages.put(-12006, "TTS audioPlayer play fail");
        messages.put(-12007, "TTS cancel previous");
        messages.put(-12008, "TTS is disabled");
    }

    public static boolean isAuthError(int error) {
        return AuthErrors.isTokenError(error);
    }

    public static boolean isServerError(int error) {
        // Inclusive range -10015 to -10011, so -10013 ("parse result error") counts as a server
        // error while -10004 ("no network") does not.
        return error <= -10011 && error >= -10015;
    }

    public static boolean isRecognizerError(int error) {
        return RecognizerErrorChecker2.isAudioRecorderError(error);
    }

    public static boolean isRecognizerTimeout(int error) {
        return RecognizerErrorChecker2.isNetworkError(error);
    }

    public static String getMessage(int error) {
        // Returns null for a code not put in the static block, such as -12002.
        return messages.get(error);
    }
}
