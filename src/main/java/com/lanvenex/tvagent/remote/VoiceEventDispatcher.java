/*
 * Fans voice, recognition, device and server events out to every registered VoiceEventListener,
 * and implements that interface itself so one object can be handed to an event source. Each event
 * method wraps delivery in a Runnable passed to ThreadUtils.post, so listeners run inside that
 * runnable rather than inside the caller's call. The runnable walks the listener list while
 * holding the list's monitor, the same lock addListener and removeListener take, so registration
 * changes wait for a running delivery loop to finish. One shared instance exists, built on the
 * first getInstance call.
 */
package com.lanvenex.tvagent.remote;

import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * 语音事件分发器
 * <p>
 * 用于管理语音交互事件的监听器注册和分发。
 * 支持多个监听器同时监听，事件会分发到所有已注册的监听器。
 * </p>
 * <p>
 * 使用示例：
 * <pre>
 * // 注册监听器
 * VoiceEventDispatcher.getInstance().addListener(listener);
 *
 * // 移除监听器
 * VoiceEventDispatcher.getInstance().removeListener(listener);
 * </pre>
 * </p>
 * <p>
 * 注意：此类使用同步锁保证线程安全，支持多线程注册和分发事件。
 * </p>
 */
public class VoiceEventDispatcher implements VoiceEventListener {

    /**
     * 监听器列表
     */
    private final List<VoiceEventListener> listeners = new LinkedList<>();

    /**
     * Returns the single dispatcher, so event sources and listeners all meet on the same object.
     */
    public static VoiceEventDispatcher getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void onStateChanged(String sessionId, int oldState, int newState) {
        // The runnable captures the arguments and uses them when it runs, not now. Every event
        // method below follows this same post, lock, loop pattern.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Holding the lock for the whole loop stops add and remove on other threads from
                // changing the LinkedList mid-iteration. Listeners are called in the order they
                // were registered.
                synchronized (listeners) {
                    for (VoiceEventListener listener : listeners) {
                        listener.onStateChanged(sessionId, oldState, newState);
                    }
                }
            }
        });
    }

    @Override
    public void onRecognizeStart() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (VoiceEventListener listener : listeners) {
                        listener.onRecognizeStart();
                    }
                }
            }
        });
    }

    @Override
    public void onSpeech(String sessionId, String speech, boolean isLastSpeech) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (VoiceEventListener listener : listeners) {
                        listener.onSpeech(sessionId, speech, isLastSpeech);
                    }
                }
            }
        });
    }

    @Override
    public void onError(String sessionId, int errCode, String errMsg) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (VoiceEventListener listener : listeners) {
                        listener.onError(sessionId, errCode, errMsg);
                    }
                }
            }
        });
    }

    @Override
    public void onAudioData(byte[] audioData) {
        // The runnable captures the array reference, not a copy. If the caller refills the same
        // buffer before the runnable runs, listeners see the new bytes.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (VoiceEventListener listener : listeners) {
                        listener.onAudioData(audioData);
                    }
                }
            }
        });
    }

    @Override
    public void onFeedback(String sessionId, String feedback) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (VoiceEventListener listener : listeners) {
                        listener.onFeedback(sessionId, feedback);
                    }
                }
            }
        });
    }

    @Override
    public void onSessionEnd() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (VoiceEventListener listener : listeners) {
                        listener.onSessionEnd();
                    }
                }
            }
        });
    }

    @Override
    public void onRecognizeStop() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (VoiceEventListener listener : listeners) {
                        listener.onRecognizeStop();
                    }
                }
            }
        });
    }

    @Override
    public void onIdle() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (VoiceEventListener listener : listeners) {
                        listener.onIdle();
                    }
                }
            }
        });
    }

    @Override
    public void onDataReceived(String sessionId, String data) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (VoiceEventListener listener : listeners) {
                        listener.onDataReceived(sessionId, data);
                    }
                }
            }
        });
    }

    /**
     * 添加事件监听器
     * <p>
     * 如果监听器已存在，则不会重复添加。
     * 此方法支持多线程并发添加，通过同步锁保证线程安全。
     * </p>
     *
     * @param listener 事件监听器，为null时忽略
     */
    public void addListener(VoiceEventListener listener) {
        // Null is dropped before locking, so a null entry can never reach the delivery loops.
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            // contains compares with equals, so an object equal to one already registered is not
            // added again. With no duplicates, each listener gets each event once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 移除事件监听器
     * <p>
     * 如果监听器不存在，则不会执行任何操作。
     * 此方法支持多线程并发移除，通过同步锁保证线程安全。
     * </p>
     *
     * @param listener 事件监听器，为null时忽略
     */
    public void removeListener(VoiceEventListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            // Because addListener keeps entries unique, removing the first equal entry takes the
            // listener out completely.
            listeners.remove(listener);
        }
    }

    @Override
    public void onDeviceConnected(DeviceInfo deviceInfo) {
        // Every listener receives the same DeviceInfo object, so a listener that changes it
        // affects what later listeners see.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (VoiceEventListener listener : listeners) {
                        listener.onDeviceConnected(deviceInfo);
                    }
                }
            }
        });
    }

    @Override
    public void onDeviceDisconnected(DeviceInfo deviceInfo) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (VoiceEventListener listener : listeners) {
                        listener.onDeviceDisconnected(deviceInfo);
                    }
                }
            }
        });
    }

    @Override
    public void onServerStarted(String host, int port) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (VoiceEventListener listener : listeners) {
                        listener.onServerStarted(host, port);
                    }
                }
            }
        });
    }

    @Override
    public void onServerStopped() {
        // The list is read only when the runnable runs, so a listener removed after this call but
        // before then does not get the event.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (VoiceEventListener listener : listeners) {
                        listener.onServerStopped();
                    }
                }
            }
        });
    }

    /**
     * 私有构造函数，防止外部实例化
     */
    private VoiceEventDispatcher() {}

    /**
     * 单例模式的静态内部类
     */
    private static class SingletonHolder {
        /**
         * The JVM initializes SingletonHolder once, on the first getInstance call, so exactly one
         * dispatcher is built.
         */
        private static final VoiceEventDispatcher instance = new VoiceEventDispatcher();
    }
}
