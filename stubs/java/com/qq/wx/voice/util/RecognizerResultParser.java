// Stand-in for the WeChat voice SDK's result parser (the SDK can't be had here); the stand-in recognizer
// (com.qq.wx.voice.recognizer.h) does this work itself.
package com.qq.wx.voice.util;

public class RecognizerResultParser {
}
