/*
 * Broadcasts fragment lifecycle and user-visibility events to registered FragmentListener
 * observers through a process-wide dispatcher. LifeCycleFragment also keeps a private dispatcher
 * of its own and feeds both. Events travel as integer codes, which dispatchEvent maps to listener
 * methods.
 */
package com.tencent.videolite.android.component.lifecycle.fragment;

import androidx.fragment.app.Fragment;

import com.tencent.qqlive.modules.baseinjector.struct.ObserverList;

import java.util.List;

public class FragmentLifecycle {

    /**
     * Shared by all fragments, so a listener added here hears events from every LifeCycleFragment.
     */
    private static FragmentDispatcher dispatcher = new FragmentDispatcher();

    public static FragmentDispatcher getDispatcher() {
        return dispatcher;
    }

    /**
     * Every method is an empty default, so a listener overrides only the events it needs.
     */
    public static class FragmentListener {
        public void onFragmentCreated(Fragment fragment) {
        }

        public void onFragmentDestroyed(Fragment fragment) {
        }

        public void onFragmentUserVisible(Fragment fragment) {
        }

        public void onFragmentUserHidden(Fragment fragment) {
        }

        public void onFragmentResumed(Fragment fragment) {
        }

        public void onFragmentPaused(Fragment fragment) {
        }

        public void onFragmentStarted(Fragment fragment) {
        }

        public void onFragmentStopped(Fragment fragment) {
        }
    }

    public static class FragmentDispatcher extends ObserverList<FragmentListener> {
        /**
         * Codes are 0 created, 1 started, 2 resumed, 3 user visible, 4 paused, 5 user hidden, 6
         * stopped, 7 destroyed; any other value is ignored. Example: onStop in LifeCycleFragment
         * passes 6, which reaches onFragmentStopped on each listener.
         */
        public void dispatchEvent(Fragment fragment, int state) {
            List<FragmentListener> listeners = snapshot();
            switch (state) {
                case 0: {
                    // Each event walks the list returned by snapshot() from its end back to its
                    // start.
                    for (int i = listeners.size() - 1; i >= 0; i--) {
                        listeners.get(i).onFragmentCreated(fragment);
                    }
                }
                break;
                case 2: {
                    for (int i = listeners.size() - 1; i >= 0; i--) {
                        listeners.get(i).onFragmentResumed(fragment);
                    }
                }
                break;
                case 1: {
                    for (int i = listeners.size() - 1; i >= 0; i--) {
                        listeners.get(i).onFragmentStarted(fragment);
                    }
                }
                break;
                case 6: {
                    for (int i = listeners.size() - 1; i >= 0; i--) {
                        listeners.get(i).onFragmentStopped(fragment);
                    }
                }
                break;
                case 4: {
                    for (int i = listeners.size() - 1; i >= 0; i--) {
                        listeners.get(i).onFragmentPaused(fragment);
                    }
                }
                break;
                case 7: {
                    for (int i = listeners.size() - 1; i >= 0; i--) {
                        listeners.get(i).onFragmentDestroyed(fragment);
                    }
                }
                break;
                case 5: {
                    for (int i = listeners.size() - 1; i >= 0; i--) {
                        listeners.get(i).onFragmentUserHidden(fragment);
                    }
                }
                break;
                case 3: {
                    for (int i = listeners.size() - 1; i >= 0; i--) {
                        listeners.get(i).onFragmentUserVisible(fragment);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }
}
