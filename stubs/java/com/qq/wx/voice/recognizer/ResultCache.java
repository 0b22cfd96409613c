// Stand-in for the WeChat voice SDK's result dispatcher (the SDK can't be had here); the stand-in
// recognizer (h) hands results to its listener itself.
package com.qq.wx.voice.recognizer;

public class ResultCache {
}
