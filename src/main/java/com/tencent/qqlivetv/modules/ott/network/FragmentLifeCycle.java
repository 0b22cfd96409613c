/*
 * Maps each callback from the child lifecycle fragment one to one onto a FragmentEvent,
 * DESTROY_VIEW included, and dispatches it to the listeners registered for that event on this
 * lifecycle.
 */
package com.tencent.qqlivetv.modules.ott.network;

/** The lifecycle of a fragment, as its child lifecycle fragment reports it. */
class FragmentLifeCycle extends LifeCycle<FragmentEvent> {
    FragmentLifeCycle() {
        super(FragmentEvent.class);
    }

    @Override
    void onStart() {
        dispatch(FragmentEvent.START);
    }

    @Override
    void onResume() {
        dispatch(FragmentEvent.RESUME);
    }

    @Override
    void onPause() {
        dispatch(FragmentEvent.PAUSE);
    }

    @Override
    void onStop() {
        dispatch(FragmentEvent.STOP);
    }

    @Override
    void onDestroyView() {
        dispatch(FragmentEvent.DESTROY_VIEW);
    }

    @Override
    void onDestroy() {
        dispatch(FragmentEvent.DESTROY);
    }
}
