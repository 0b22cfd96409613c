/*
 * Tracks a TV lifecycle state for an owner and steps registered listeners up or down toward it.
 * When an Android Lifecycle is supplied, its events are translated and passed to
 * handleLifecycleEvent, which either moves currentState or broadcasts non-state events. Moving the
 * state runs sync. Sync alternates backward passes (newest to eldest, downward events) with
 * forward passes (eldest to newest, upward events) until the eldest and newest observers match
 * currentState. A state change made from inside a callback or addObserver only sets
 * newEventPending, so the outer loop restarts. stateStack caps the state an observer added during
 * a callback can reach.
 */
package com.tencent.qqlivetv.uikit.lifecycle;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.tencent.qqlivetv.uikit.widget.TvBaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * An implementation of the {@link TVLifecycle} to be used by the classes supports tv-lifecycle.
 */
public class TVLifecycleRegistry extends TVLifecycle {

    /**
     * Ordered by registration; forward passes iterate it ascending and backward passes descending.
     */
    private final ObserverMap<LifecycleListener, ObserverWithState> observerMap =
            new ObserverMap<>();
    private State currentState;
    /**
     * Nonzero while addObserver is running. setCurrentState then defers syncing to the outermost
     * call.
     */
    private int addingDepth = 0;

    private boolean handlingEvent = false;
    /**
     * Set when currentState changes during a pass. The current pass stops and sync loops again
     * against the new state.
     */
    private boolean newEventPending = false;
    /**
     * When true, callbacks from the Android Lifecycle are ignored.
     */
    private boolean destroyed = false;
    /**
     * States pushed around each stepped dispatch. Its top limits, through calculateTargetState,
     * how far an observer added from inside that callback is raised.
     */
    private ArrayList<State> stateStack = new ArrayList<>();

    /**
     * Weak so the registry does not keep its owner alive. When the owner is collected, sync and
     * dispatchEvent stop.
     */
    private final WeakReference<LifecycleOwner> ownerRef;

    /**
     * Creates a new TVLifecycleRegistry for the given TVLifecycleOwner.
     *
     * @param ownerObj The owner of this TVLifecycle.
     */
    public TVLifecycleRegistry(LifecycleOwner ownerObj, Lifecycle lifecycle) {
        ownerRef = new WeakReference<>(ownerObj);
        currentState = State.INITIALIZED;
        // Without an Android Lifecycle, the registry moves only through direct
        // handleLifecycleEvent calls.
        if (lifecycle != null) {
            observeLifecycle(lifecycle);
        }
    }

    private void observeLifecycle(Lifecycle lifecycle) {
        lifecycle.addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(androidx.lifecycle.LifecycleOwner iLifecycleOwner, Lifecycle.Event event) {
                if (destroyed) {
                    return;
                }

                LifecycleEvent lifecycleEvent = LifecycleDispatcher.fromEvent(event);
                LifecycleOwner owner = ownerRef.get();
                LifecycleEvent pauseEvent = LifecycleEvent.obtain();
                boolean fragmentFlag = owner instanceof TvBaseFragment;
                // Before a pause is applied to a visible owner that is SHOWED, an ON_HIDE is
                // handled first. State then goes SHOWED to RESUMED to STARTED, and observers get
                // ON_HIDE before ON_PAUSE.
                if (lifecycleEvent.getEventType() == EventType.ON_PAUSE && owner != null && owner.isUserVisible()
                        && owner.getTvLifecycle().getCurrentState() == State.SHOWED) {
                    pauseEvent.setEventType(EventType.ON_HIDE);
                    handleLifecycleEvent(pauseEvent);
                    if (fragmentFlag) {
                        ((TvBaseFragment) owner).onHidden();
                    }
                }
                handleLifecycleEvent(lifecycleEvent);
                // After a resume, a visible non-fragment owner is moved straight to SHOWED. A
                // fragment moves there only if its parent owner is already SHOWED. For example, a
                // resumed fragment whose activity is only RESUMED stays RESUMED.
                if (lifecycleEvent.getEventType() == EventType.ON_RESUME && owner != null && owner.isUserVisible()) {
                    if (fragmentFlag) {
                        TvBaseFragment fragment = (TvBaseFragment) owner;
                        LifecycleOwner parentOwner = getParentOwner(fragment);
                        if (parentOwner != null && parentOwner.getTvLifecycle().getCurrentState() == State.SHOWED) {
                            fragment.onShown();
                            pauseEvent.setEventType(EventType.ON_SHOW);
                            handleLifecycleEvent(pauseEvent);
                        }
                    } else {
                        pauseEvent.setEventType(EventType.ON_SHOW);
                        handleLifecycleEvent(pauseEvent);
                    }
                }
                // Returns the translated event to the pool once all handling for this Android
                // event is done.
                LifecycleEvent.recycle(lifecycleEvent);
            }
        });
    }


    /**
     * Lowers observers newest first, one state per dispatched event. For example, an observer at
     * SHOWED with currentState STARTED gets ON_HIDE (to RESUMED), then ON_PAUSE (to STARTED).
     */
    private void backwardPass(LifecycleOwner owner) {
        Iterator<Map.Entry<LifecycleListener, ObserverWithState>> descendingIterator = observerMap.descendingIterator();
        LifecycleEvent event = LifecycleEvent.obtain();
        while (descendingIterator.hasNext() && !newEventPending) {
            Map.Entry<LifecycleListener, ObserverWithState> entry = descendingIterator.next();
            ObserverWithState observer = entry.getValue();
            // The contains check stops stepping an observer that a callback removed; the pending
            // flag abandons the pass.
            while (observer.state.compareTo(currentState) > 0 && !newEventPending
                    && observerMap.contains(entry.getKey())) {
                event.setEventType(downEvent(observer.state));
                pushState(getTargetState(event.getEventType()));
                observer.dispatch(owner, event);
                popState();
            }
        }
        LifecycleEvent.recycle(event);
    }

    /**
     * Takes the lowest of currentState, the state of observerMap.ceilingEntry(listener), and the
     * top of stateStack; a missing one is ignored. For example, RESUMED, CREATED and an empty
     * stack give CREATED.
     */
    private State calculateTargetState(LifecycleListener listener) {
        Map.Entry<LifecycleListener, ObserverWithState> ceiling = observerMap.ceilingEntry(listener);
        State siblingState = ceiling != null ? ceiling.getValue().state : null;
        State parentState = !stateStack.isEmpty() ? stateStack.get(stateStack.size() - 1) : null;
        return minState(minState(currentState, siblingState), parentState);
    }

    /**
     * Gives the event that leaves a state downward. INITIALIZED and DESTROYED have no lower step,
     * so they throw.
     */
    private static EventType downEvent(State state) {
        switch (state) {
            case INITIALIZED:
                throw new IllegalArgumentException();
            case CREATED:
                return EventType.ON_DESTROY;
            case STARTED:
                return EventType.ON_STOP;
            case RESUMED:
                return EventType.ON_PAUSE;
            case SHOWED:
                return EventType.ON_HIDE;
            case DESTROYED:
                throw new IllegalArgumentException();
        }
        throw new IllegalArgumentException("Unexpected state value " + state);
    }

    /**
     * Raises observers eldest first, one state per event. It pushes the observer's current state,
     * not its target. For example, an observer at INITIALIZED with currentState RESUMED gets
     * ON_CREATE, ON_START, then ON_RESUME.
     */
    private void forwardPass(LifecycleOwner owner) {
        Iterator<Map.Entry<LifecycleListener, ObserverWithState>> ascendingIterator = observerMap.ascendingIterator();
        LifecycleEvent event = LifecycleEvent.obtain();
        while (ascendingIterator.hasNext() && !newEventPending) {
            Map.Entry<LifecycleListener, ObserverWithState> entry = ascendingIterator.next();
            ObserverWithState observer = entry.getValue();
            while ((observer.state.compareTo(currentState) < 0 && !newEventPending
                    && observerMap.contains(entry.getKey()))) {
                pushState(observer.state);
                event.setEventType(upEvent(observer.state));
                observer.dispatch(owner, event);
                popState();
            }
        }
        LifecycleEvent.recycle(event);
    }

    /**
     * Uses the parent fragment if it is a LifecycleOwner, otherwise the hosting activity if it is
     * one; otherwise the result is null.
     */
    private LifecycleOwner getParentOwner(TvBaseFragment owner) {
        LifecycleOwner parentOwner;
        Fragment parentFragment = owner.getParentFragment();
        if (parentFragment instanceof LifecycleOwner) {
            parentOwner = (LifecycleOwner) parentFragment;
        } else {
            FragmentActivity activity = owner.getActivity();
            parentOwner = activity instanceof LifecycleOwner ? (LifecycleOwner) activity : null;
        }
        return parentOwner;
    }

    /**
     * @param event a {@link EventType}
     * @return the target state after a {@link EventType} event occurs.
     */
    static TVLifecycle.State getTargetState(TVLifecycle.EventType event) {
        // ON_HIDE leads to RESUMED and ON_PAUSE to STARTED, one step below the state they leave.
        // Any event without a mapping, such as ON_ANY, throws.
        switch (event) {
            case ON_HIDE:
                return TVLifecycle.State.RESUMED;
            case ON_STOP:
                return TVLifecycle.State.CREATED;
            case ON_PAUSE:
                return TVLifecycle.State.STARTED;
            case ON_START:
                return TVLifecycle.State.STARTED;
            case ON_CREATE:
                return TVLifecycle.State.CREATED;
            case ON_RESUME:
                return TVLifecycle.State.RESUMED;
            case ON_SHOW:
                return TVLifecycle.State.SHOWED;
            case ON_DESTROY:
                return TVLifecycle.State.DESTROYED;
        }
        throw new IllegalArgumentException("Unexpected event value " + event);
    }

    /**
     * Non-state events go to every observer in registration order, whatever its state, and leave
     * every observer's state unchanged. Observers removed during the loop are skipped.
     */
    private void dispatchEvent(TVLifecycle.LifecycleEvent event) {
        if (ownerRef.get() == null) {
            return;
        }
        LifecycleOwner owner = ownerRef.get();
        Iterator<Map.Entry<LifecycleListener, ObserverWithState>> iterator = observerMap.ascendingIterator();
        while (iterator.hasNext()) {
            Map.Entry<LifecycleListener, ObserverWithState> entry = iterator.next();
            ObserverWithState observer = entry.getValue();
            if (observerMap.contains(entry.getKey())) {
                observer.dispatch(owner, event);
            }
        }
    }

    /**
     * Only the eldest and newest entries are compared. An empty map counts as synced.
     */
    private boolean isSynced() {
        if (observerMap.size() == 0) {
            return true;
        }
        State eldestObserverState = observerMap.eldest().getValue().state;
        State newestObserverState = observerMap.newest().getValue().state;
        return eldestObserverState == newestObserverState && currentState == newestObserverState;
    }

    /**
     * A null second argument or a tie returns the first. For example, minState(RESUMED, CREATED)
     * returns CREATED.
     */
    static State minState(State state1, State state2) {
        return state2 != null && state2.compareTo(state1) < 0 ? state2 : state1;
    }

    private void setCurrentState(TVLifecycle.State state) {
        if (currentState == state) {
            return;
        }
        // Destroying a registry that was never created is ignored, so it stays INITIALIZED.
        if (currentState == TVLifecycle.State.INITIALIZED && state == TVLifecycle.State.DESTROYED) {
            return;
        }
        currentState = state;
        // During a pass or addObserver, the new state is only recorded; the running loop sees the
        // flag and redoes its passes.
        if (handlingEvent || addingDepth != 0) {
            newEventPending = true;
            // we will figure out what to do on upper level.
            return;
        }
        handlingEvent = true;
        sync();
        handlingEvent = false;
    }

    private void popState() {
        stateStack.remove(stateStack.size() - 1);
    }

    private void pushState(State state) {
        stateStack.add(state);
    }

    private void sync() {
        LifecycleOwner lifecycleOwner = ownerRef.get();
        if (lifecycleOwner == null) {
            Log.w("TVLifecycleRegistry", "TVLifecycleOwner is garbage collected, you "
                    + "shouldn't try dispatch new events from it.");
            return;
        }
        // Each round lowers first when currentState is below the eldest observer, then raises when
        // it is above the newest. Raising is skipped if lowering was interrupted by a new event.
        while (!isSynced()) {
            newEventPending = false;
            // no need to check eldest for nullability, because isSynced does it for us.
            if (currentState.compareTo(observerMap.eldest().getValue().state) < 0) {
                backwardPass(lifecycleOwner);
            }
            Map.Entry<LifecycleListener, ObserverWithState> newest = observerMap.newest();
            if (!newEventPending && newest != null
                    && currentState.compareTo(newest.getValue().state) > 0) {
                forwardPass(lifecycleOwner);
            }
        }
        newEventPending = false;
    }

    /**
     * DESTROYED and INITIALIZED both step up with ON_CREATE. SHOWED has no higher step, so it
     * throws.
     */
    private static EventType upEvent(State state) {
        switch (state) {
            case INITIALIZED:
            case DESTROYED:
                return EventType.ON_CREATE;
            case CREATED:
                return EventType.ON_START;
            case STARTED:
                return EventType.ON_RESUME;
            case RESUMED:
                return EventType.ON_SHOW;
            case SHOWED:
                throw new IllegalArgumentException();
        }
        throw new IllegalArgumentException("Unexpected state value " + state);
    }

    /**
     * 注册监听函数
     *
     * @param observer The object to receive events.
     */
    @Override
    public void addObserver(LifecycleListener observer) {
        if (observer == null) {
            throw new IllegalArgumentException("observer can not be null");
        }
        LifecycleOwner lifecycleOwner = ownerRef.get();
        // Nothing is registered once the owner has been collected.
        if (lifecycleOwner == null) {
            return;
        }
        //初始状态
        State targetState = currentState == State.DESTROYED ? State.DESTROYED : State.INITIALIZED;

        ObserverWithState statefulObserver = new ObserverWithState(observer, targetState);
        // A listener that is already registered is left unchanged and gets no events.
        ObserverWithState oldObserver = observerMap.putIfAbsent(observer, statefulObserver);
        if (oldObserver != null) {
            // already added
            return;
        }
        boolean isReentrance = addingDepth != 0 || handlingEvent;
        State targetStat = calculateTargetState(observer);
        addingDepth++;
        LifecycleEvent event = LifecycleEvent.obtain();
        // An enabled listener takes currentState at once with no catch-up events. A disabled one
        // is stepped up event by event, and its target is recomputed after each callback.
        if (observer.isEnabled()) {
            statefulObserver.setState(currentState);
        } else {
            while ((statefulObserver.state.compareTo(targetStat) < 0 && observerMap.contains(observer))) {
                pushState(statefulObserver.state);
                event.setEventType(upEvent(statefulObserver.state));
                statefulObserver.dispatch(lifecycleOwner, event);
                popState();
                // state / sibling may have been changed, recalculate
                targetStat = calculateTargetState(observer);
            }
        }

        LifecycleEvent.recycle(event);
        // Only the outermost call syncs, since nested calls are picked up by the sync loop already
        // running.
        if (!isReentrance) {
            // we do sync only on the top level.
            sync();
        }
        addingDepth--;
    }

    @Override
    public State getCurrentState() {
        return currentState;
    }

    /**
     * 移除观察者，不发送任何事件
     *
     * @param observer The TVLifeCycle listener to be removed.
     */
    @Override
    public void removeObserver(LifecycleListener observer) {
        // No events are sent. A pass in progress sees the removal through its contains checks.
        observerMap.remove(observer);
    }

    public void handleLifecycleEvent(TVLifecycle.LifecycleEvent event) {
        // For a state-changing event, only the target state is used, so its arguments are never
        // delivered. Passes build their own pooled events.
        if (event.getEventType().affectsState()) {
            State next = getTargetState(event.getEventType());
            setCurrentState(next);
        } else {
            dispatchEvent(event);
        }
    }

    static class ObserverWithState {
        State state;
        LifecycleListener observer;

        ObserverWithState(LifecycleListener observer, State initialState) {
            this.observer = observer;
            this.state = initialState;
        }

        void dispatch(LifecycleOwner owner, TVLifecycle.LifecycleEvent event) {
            if (event.getEventType().affectsState()) {
                State newState = getTargetState(event.getEventType());
                // During a downward event, the observer already reports the lower state inside its
                // callback. An upward one keeps the old state until the callback returns. For
                // example, CREATED receiving ON_START stays CREATED inside the callback and
                // becomes STARTED afterwards.
                state = minState(state, newState);
                observer.dispatchEvent(owner, event);
                state = newState;
            } else {
                observer.dispatchEvent(owner, event);
            }
        }

        boolean isEnabled() {
            return observer.isEnabled();
        }

        void setState(State state) {
            this.state = state;
        }
    }
}
