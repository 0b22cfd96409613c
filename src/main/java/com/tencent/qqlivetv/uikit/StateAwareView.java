/*
 * Wraps an Android View as a lifecycle component. Click, long-click, focus and hover callbacks go
 * to a lazily created ViewListenerDelegate. State changes fan out to two StateChangeListener
 * lists, permanent and temporary. State codes 0 to 4 map to onBind, onEnter, onShow, onHide and
 * onUnbind; the first three reach listeners in insertion order and the last two in reverse. A
 * listener added late is replayed the current state. ON_SHOW and ON_HIDE events set the showing
 * flag and call the onShow and onHide hooks, and unbinding hides listeners, drops focus and clears
 * every view listener.
 */
package com.tencent.qqlivetv.uikit;

import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableArrayMap;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.uikit.lifecycle.IViewLifecycleOwner$State;
import com.tencent.qqlivetv.uikit.lifecycle.LifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.ViewLifecycleHolder;
import com.tencent.qqlivetv.uikit.utils.ViewListenerDelegate;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 带状态的view组件，向{@link StateChangeListener}分发绑定、进入、显示、隐藏和解绑等状态变化
 */
public abstract class StateAwareView<T> extends BaseLifecycleComponent implements
        View.OnClickListener, View.OnLongClickListener, View.OnFocusChangeListener, View.OnHoverListener {
    private static final Boolean TRUE_VALUE = true;
    /**
     * Filled by the static block so that index i holds the boxed value i, for i from 0 to 6.
     */
    private static final Integer[] SMALL_INTEGERS = new Integer[7];

    /**
     * Read by getView, unbind and isViewAttached; only isViewAttached checks it for null.
     */
    private View view;

    /**
     * Created on the first setter call; until then the dispatch methods do nothing and the boolean
     * ones return false.
     */
    private ViewListenerDelegate listenerDelegate;

    private ViewLifecycleHolder lifecycleHolder;
    //常驻listener
    private CopyOnWriteArrayList<StateChangeListener<T>> listeners;
    //临时listener
    private CopyOnWriteArrayList<StateChangeListener<T>> tempListeners;

    public interface StateChangeListener<T> {

        /**
         * 绑定时回调
         */
        void onBind(StateAwareView<T> itemView);

        /**
         * 进入时回调
         */
        void onEnter(StateAwareView<T> itemView);

        /**
         * 与{@link #onEnter(StateAwareView)}相反。
         */
        void onUnbind(StateAwareView<T> itemView);

        /**
         * @return true表示生效，否则不生效。
         */
        boolean isEnabled();

        /**
         * 显示时回调
         */
        void onShow(StateAwareView<T> itemView);

        /**
         * 与{@link #onShow(StateAwareView)}相反
         */
        void onHide(StateAwareView<T> itemView);
    }

    /**
     * Held weakly so the owner is not kept alive, and set to null on unbind.
     */
    private WeakReference<LifecycleOwner> lifecycleOwnerRef;
    /**
     * When true, a newly inserted enabled listener is immediately replayed onBind.
     */
    private boolean visibleFlag;

    //监听view的attach状态
    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            // Both callbacks go through onWindowAttached, which drops a callback that repeats the
            // current attach state.
            onWindowAttached(true);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            onWindowAttached(false);
        }
    };

    //是否为焦点状态
    public ObservableBoolean focused = new ObservableBoolean(false);
    /**
     * Set before the onShow or onHide hook runs, so overrides can read the new value.
     */
    private boolean showing = false;
    private ObservableArrayMap<Integer, Boolean> flagMap;
    /**
     * Last attach state seen by onWindowAttached, starting detached.
     */
    private boolean attachedToWindow = false;
    private int pendingCount = 0;
    private boolean enabledFlag = true;
    /**
     * Backs hasDelayedState. When true, new listeners are replayed onEnter and removed listeners
     * receive onUnbind.
     */
    private boolean delayedFlag = false;
    private boolean ignoreFlag = false;

    static {
        int index = 0;
        SMALL_INTEGERS[index++] = 0;
        SMALL_INTEGERS[index++] = 1;
        SMALL_INTEGERS[index++] = 2;
        SMALL_INTEGERS[index++] = 3;
        SMALL_INTEGERS[index++] = 4;
        SMALL_INTEGERS[index++] = 5;
        SMALL_INTEGERS[index] = 6;
    }

    public StateAwareView() {
        this.flagMap = new ObservableArrayMap<>();
        // Pre-sizes the backing map for four entries.
        flagMap.ensureCapacity(4);
    }

    /**
     * @param isTmp true表示添加到临时listener
     */
    private void insertListener(StateChangeListener<T> listener, boolean isTmp) {
        List<StateChangeListener<T>> useList;
        // Each list is created only when its first listener arrives, so dispatch and removal must
        // accept a null list.
        if (isTmp) {
            if (tempListeners == null) {
                tempListeners = new CopyOnWriteArrayList<>();
            }
            useList = tempListeners;
        } else {
            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<>();
            }
            useList = listeners;
        }

        // Removing then re-adding moves an existing listener to the end, making it notified last
        // for bind, enter and show and first for hide and unbind. Its remove result also stops
        // duplicate replays.
        boolean exist = useList.remove(listener);
        useList.add(listener);
        //新加入的监听补发当前状态
        if (!exist && listener.isEnabled()) {
            if (visibleFlag) {
                listener.onBind(this);
            }

            if (hasDelayedState()) {
                listener.onEnter(this);
            }

            if (isBound()) {
                listener.onShow(this);
            }
        }
    }

    private void ensureListenerDelegate() {
        if (listenerDelegate == null) {
            listenerDelegate = new ViewListenerDelegate();
        }
    }

    private void dispatchStateChange(int state) {
        // Permanent listeners are always notified before temporary ones, for every state code.
        dispatchToList(listeners, state);
        dispatchToList(tempListeners, state);
    }

    private void dispatchToList(List<StateChangeListener<T>> list, int state) {
        if (list != null && !list.isEmpty()) {
            // 退出类状态按逆序分发
            if (state >= 3) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    StateChangeListener<T> listener = list.get(i);
                    switch (state) {
                        case 3:
                            listener.onHide(this);
                            break;
                        case 4:
                            listener.onUnbind(this);
                            break;
                    }
                }
            } else {
                // The for-each walks a snapshot of the CopyOnWriteArrayList, so listeners added or
                // removed by a callback do not change the current pass.
                for (StateChangeListener<T> listener : list) {
                    switch (state) {
                        case 0:
                            listener.onBind(this);
                            break;
                        case 1:
                            listener.onEnter(this);
                            break;
                        case 2:
                            listener.onShow(this);
                            break;
                    }
                }
            }
        }
    }

    /**
     * 移除监听并返回被移除的监听
     */
    private StateChangeListener<T> removeFromList(List<StateChangeListener<T>> list, StateChangeListener<T> listener) {
        if (list == null) {
            return null;
        }
        StateChangeListener<T> stateListener = null;
        // The lookup uses equals, and the returned instance is the stored one, which may be a
        // different object equal to the argument.
        int index = list.indexOf(listener);
        if (index >= 0) {
            stateListener = list.get(index);
            list.remove(index);

            // The argument's isEnabled decides whether the removed listener gets a farewell onHide
            // (if bound) and then onUnbind (if delayed state is set). An absent listener or a null
            // list returns null with no callbacks.
            if (listener.isEnabled()) {
                if (isBound()) {
                    stateListener.onHide(this);
                }

                if (hasDelayedState()) {
                    stateListener.onUnbind(this);
                }
            }
        }

        return stateListener;
    }

    /**
     * 添加常驻状态监听
     **/
    public void addStateChangeListener(StateChangeListener<T> listener) {
        insertListener(listener, false);
    }

    /**
     * @see #addStateChangeListener(StateChangeListener)
     */
    public void addTempStateChangeListener(StateChangeListener<T> listener) {
        insertListener(listener, true);
    }

    @Override
    public void addEventTypes(Set<TVLifecycle.EventType> eventTypes) {
        // Adds ON_SHOW and ON_HIDE to the base ON_DESTROY, so onEvent sees visibility changes.
        super.addEventTypes(eventTypes);
        eventTypes.add(TVLifecycle.EventType.ON_SHOW);
        eventTypes.add(TVLifecycle.EventType.ON_HIDE);
    }

    @Override
    public void onEvent(LifecycleOwner owner, TVLifecycle.LifecycleEvent event) {
        super.onEvent(owner, event);
        // A null event is tolerated after the base hook has run; nothing else happens.
        if (event == null) {
            return;
        }
        switch (event.getEventType()) {
            case ON_SHOW:
                showing = true;
                onShow();
                break;
            case ON_HIDE:
                showing = false;
                onHide();
                break;
        }
    }

    /**
     * 解绑时通知监听并清理listener
     */
    @Override
    protected void unbind(LifecycleOwner owner) {
        super.unbind(owner);
        // The base call runs first, so listeners receiving onHide (code 3) already see isBound()
        // as false.
        dispatchStateChange(3);
        // If the view holds focus or the focused flag is set, a synthetic focus loss resets the
        // observable and tells the delegate's focus listener. getView() must be non-null here.
        if (getView().isFocused() || focused.get()) {
            onFocusChange(getView(), false);
        }

        lifecycleOwnerRef = null;
        // Passing null through the setters clears each delegate listener, and creates the delegate
        // if it did not exist yet.
        setOnClickListener(null);
        setOnLongClickListener(null);
        setOnFocusChangeListener(null);
        setOnHoverListener(null);
    }

    protected final void dispatchClick(View v) {
        // Without a delegate, the callbacks below are silently dropped.
        if (listenerDelegate != null) {
            listenerDelegate.onClick(v);
        }
    }

    protected final void dispatchFocusChange(View v, boolean hasFocus) {
        if (listenerDelegate != null) {
            listenerDelegate.onFocusChange(v, hasFocus);
        }
    }

    protected final boolean dispatchHover(View v, MotionEvent event) {
        if (listenerDelegate != null) {
            return listenerDelegate.onHover(v, event);
        }
        return false;
    }

    protected final boolean dispatchLongClick(View v) {
        if (listenerDelegate != null) {
            return listenerDelegate.onLongClick(v);
        }
        return false;
    }

    public View getView() {
        return view;
    }

    /**
     * 检查view是否attach到window
     */
    public boolean isViewAttached() {
        final View view = getView();
        // Returns false when no view is set, instead of failing.
        return view != null && (ViewCompat.isAttachedToWindow(view));
    }

    @Override
    public void onClick(View v) {
        // The EventCollector before and after calls bracket the delegate's click handling, even
        // when no delegate exists.
        EventCollector.getInstance().onViewClickedBefore(v);
        dispatchClick(v);
        EventCollector.getInstance().onViewClicked(v);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The observable focus state is updated before the delegate's listener runs, so it already
        // reads the new value.
        focused.set(hasFocus);
        dispatchFocusChange(v, hasFocus);
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        return dispatchHover(v, event);
    }

    @Override
    public boolean onLongClick(View v) {
        EventCollector.getInstance().onViewLongClickedBefore(v);
        // The result comes from the delegate's long-click listener, or is false when there is no
        // delegate.
        boolean result = dispatchLongClick(v);
        EventCollector.getInstance().onViewLongClicked(v);
        return result;
    }

    public boolean hasDelayedState() {
        return delayedFlag;
    }

    /**
     * Passing null replaces the current listener with none. Each of the four setters allocates the
     * delegate on first use.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        ensureListenerDelegate();
        listenerDelegate.setOnClickListener(listener);
    }

    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        ensureListenerDelegate();
        listenerDelegate.setOnFocusChangeListener(listener);
    }

    public void setOnHoverListener(View.OnHoverListener listener) {
        ensureListenerDelegate();
        listenerDelegate.setOnHoverListener(listener);
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        ensureListenerDelegate();
        listenerDelegate.setOnLongClickListener(listener);
    }

    @Override
    protected boolean requiresLifecycle() {
        // With false, the base unbind never removes an observer from the owner's lifecycle.
        return false;
    }

    /**
     * attach状态变化时回调
     */
    protected void onAttachChanged(boolean attached) {
        if (lifecycleHolder != null) {
            if (attached) {
                IViewLifecycleOwner$State state = IViewLifecycleOwner$State.ATTACHED;
                throw null;
            }
            IViewLifecycleOwner$State state = IViewLifecycleOwner$State.CREATED;
            throw null;
        }
    }

    public StateChangeListener<T> removeStateChangeListener(StateChangeListener<T> listener) {
        StateChangeListener<T> stateListener = removeFromList(listeners, listener);
        // The temporary list is searched only when the listener is not found in the permanent
        // list. A listener in both lists is removed from the permanent one alone per call.
        if (stateListener == null) {
            stateListener = removeFromList(tempListeners, listener);
        }

        return stateListener;
    }

    void onWindowAttached(boolean attached) {
        // Guards against repeated attach or detach callbacks, so onAttachChanged runs only on a
        // real transition.
        if (attachedToWindow == attached) {
            return;
        }
        attachedToWindow = attached;
        onAttachChanged(attached);
    }

    /**
     * Empty hooks called from onEvent after the showing flag changes; subclasses override them.
     */
    public void onHide() {
    }

    public void onShow() {
    }
}
