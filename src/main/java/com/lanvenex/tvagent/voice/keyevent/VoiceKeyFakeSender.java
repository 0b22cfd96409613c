/*
 * Builds synthetic F5 down and up key events and hands them to sendKeyEvent, whose base version
 * does nothing. The shared default sender returned by getSender overrides sendKeyEvent to deliver
 * the events to VoiceAgentService.
 */
package com.lanvenex.tvagent.voice.keyevent;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.tvagent.service.IVoiceAgentServiceProxy;
import com.lanvenex.tvagent.service.VoiceAgentService;

public class VoiceKeyFakeSender implements KeySender {

    /**
     * One instance shared by all callers of getSender; it has no key sink.
     */
    public static final KeySender defaultSender = new ServiceKeySender();

    private KeyEventSink keySink;

    public VoiceKeyFakeSender(KeyEventSink keySink) {
        this.keySink = keySink;

    }

    /**
     * 通过 VoiceAgentService 注入 key 事件，服务未启动时先启动服务
     */
    private static class ServiceKeySender extends VoiceKeyFakeSender {

        private ServiceKeySender() {
            super(null);
        }

        /**
         * Uses the running service's proxy when one is available; otherwise starts the service
         * with the event in the extra_key_event extra. Null events are dropped.
         */
        @Override
        protected void sendKeyEvent(Context context, KeyEvent keyEvent) {
            if (keyEvent != null) {
                IVoiceAgentServiceProxy proxy = VoiceAgentService.getProxy();
                if (proxy != null) {
                    Logger2.info("VoiceKeyFakeSender", "onKeyEvent");
                    proxy.onKeyEvent(keyEvent);
                } else {
                    Logger2.info("VoiceKeyFakeSender", "start VoiceAgentService keyEvent=" + keyEvent);
                    Intent intent = new Intent(context, VoiceAgentService.class);
                    intent.putExtra("extra_key_event", keyEvent);
                    context.startService(intent);
                }
            }
        }
    }

    public static KeySender getSender() {
        return defaultSender;
    }

    protected void sendKeyEvent(Context context, KeyEvent keyEvent) {}

    @Override
    public void sendKeyDown(Context context) {
        Logger2.info("VoiceKeyFakeSender", "VOICE_KEY_DOWN_CODE");
        // Down and event times are both taken now with repeat count 0, so each call produces a
        // fresh single press.
        sendKeyEvent(context, new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F5, 0));
    }

    @Override
    public void sendKeyUp(Context context) {
        Logger2.info("VoiceKeyFakeSender", "VOICE_KEY_UP_CODE");
        sendKeyEvent(context, new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F5, 0));
    }

}
