/*
 * Turns each host callback into the matching ActivityEvent and dispatches it to the listeners
 * registered for that event. onDestroyView dispatches nothing because ActivityEvent has no value
 * for it.
 */
package com.tencent.qqlivetv.modules.ott.network;

/** The lifecycle of an activity, as its lifecycle fragment reports it. */
class ActivityLifeCycle extends LifeCycle<ActivityEvent> {
    ActivityLifeCycle() {
        super(ActivityEvent.class);
    }

    @Override
    void onStart() {
        dispatch(ActivityEvent.START);
    }

    @Override
    void onResume() {
        dispatch(ActivityEvent.RESUME);
    }

    @Override
    void onPause() {
        dispatch(ActivityEvent.PAUSE);
    }

    @Override
    void onStop() {
        dispatch(ActivityEvent.STOP);
    }

    @Override
    void onDestroyView() {
    }

    @Override
    void onDestroy() {
        dispatch(ActivityEvent.DESTROY);
    }
}
