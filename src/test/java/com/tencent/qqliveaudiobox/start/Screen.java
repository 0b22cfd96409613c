/*
 * Plays the part of a device screen under Robolectric for a text-driven session. launch starts the
 * launcher activity. command parses one line, acts on the views, lets half a second pass, and
 * settles. settle drains the main looper, starts any activities the app asked for, and clears out
 * finished ones. Screen keeps its own back stack of ActivityControllers, applies manifest launch
 * modes, pauses and stops the activity left behind, and marks the task root. Windows are read from
 * WindowManagerGlobal, with the top activity's window first and then its dialogs; find, tap, type
 * and key search them from the last one down.
 */
package com.tencent.qqliveaudiobox.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.smartscreen.video.web.DefaultJsApi;

import org.json.JSONObject;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** The host's screen and touch: starts activities the app asks for, finds, taps and draws views. */
class Screen {
    /**
     * The back stack, newest on top: push and peek use the head, and descendingIterator walks from
     * the bottom activity up.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    void launch() throws Exception {
        // The app's clock moves only with `wait` and a command's half second: Robolectric's Choreographer would move
        // it a frame for each frame posted, and the app's frame monitor posts frames for 3 s after each touch (5 s
        // after a page opens).
        ShadowChoreographer.setPaused(true);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        // Installed as every app is, signed: the package's signing certificate (a debug key's stand-in).
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("a1b2c3d4e5f60718")};
        // Settling right after start lets the launcher's startup work finish, and any activities
        // it starts open, before the first command arrives.
        start(intent);
        settle();
    }

    String describeTop() {
        Activity top = top();
        return top == null ? "(no activity)" : top.getClass().getName();
    }

    String command(String line) throws Exception {
        // The verb is everything before the first space and the argument the trimmed rest. For
        // example, "tap  Search " gives the verb "tap" and the argument "Search", and "back" gives
        // an empty argument.
        int space = line.indexOf(' ');
        String verb = space < 0 ? line : line.substring(0, space);
        String arg = space < 0 ? "" : line.substring(space + 1).trim();
        String result;
        switch (verb) {
            case "list":
                // list and png settle first and return directly, without the half-second pass or
                // the "; on" suffix.
                settle();
                return list();
            case "tap":
                result = tap(arg);
                break;
            case "type":
                result = type(arg);
                break;
            case "back":
                result = key(KeyEvent.KEYCODE_BACK);
                break;
            case "key":
                // The key name is upper-cased behind a KEYCODE_ prefix, so "key dpad_up" looks up
                // KEYCODE_DPAD_UP. A name that is not found yields KEYCODE_UNKNOWN, which key()
                // refuses.
                result = key(KeyEvent.keyCodeFromString("KEYCODE_" + arg.toUpperCase()));
                break;
            case "png":
                settle();
                return png(arg.isEmpty() ? "screen.png" : arg);
            case "wait":
                // The wait defaults to 500 ms; a non-numeric argument throws NumberFormatException
                // out of command.
                pass(arg.isEmpty() ? 500 : Long.parseLong(arg));
                result = "waited";
                break;
            case "open":
                // A link another app hands the system (as `am start -d URL` does): the app's activity for it opens.
                app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).setPackage(app.getPackageName())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                result = "opened " + arg;
                break;
            default:
                // Any other verb returns this usage line without moving the clock or settling.
                return "commands: tap ID|TEXT, type TEXT, back, key NAME, list, png FILE, wait MS, open URL, scan USERID, say TEXT, call METHOD [play_action], state, account bind|logoutRemote, quit";
        }
        // A user's next step comes no sooner than half a second later (a view that tells a tap from a double tap
        // waits 400 ms for a second one, as the player's gesture view does).
        pass(500);
        settle();
        // Every other reply carries the class of whichever activity is on top after settling.
        return result + "; on " + describeTop();
    }

    Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private void start(Intent intent) throws Exception {
        // The intent must name a component: launch's launcher intent has one, and settle resolves
        // one before calling here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> existing = reusable(intent, type);
        if (existing != null) {
            bringBack(existing, intent);
            return;
        }
        Activity previous = top();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // The activity is pushed and the root re-marked before setup, so isTaskRoot already
        // answers correctly during its onCreate.
        stack.push(controller);
        markRoot();
        controller.setup();
        // The activity that was covered is paused and stopped only after the new one is fully set
        // up, and not at all if it is already finishing; settle removes a finishing one.
        if (previous != null && !previous.isFinishing()) {
            for (ActivityController<? extends Activity> c : stack) {
                if (c.get() == previous) {
                    c.pause().stop();
                }
            }
        }
    }

    /**
     * The activity in the stack that the manifest's launch mode hands the intent to: a singleTask or
     * singleInstance one anywhere in the stack, a singleTop one (or FLAG_ACTIVITY_SINGLE_TOP) on top.
     */
    private ActivityController<? extends Activity> reusable(Intent intent, Class<? extends Activity> type) throws Exception {
        // The launch mode comes from the manifest entry of the intent's component.
        int mode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        // Only the first live instance of the class found from the top counts. It is reused for
        // singleTask or singleInstance, and for singleTop only when it is the current top.
        // Standard mode, or a singleTop instance lower down, returns null, and start then builds a
        // new activity.
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass() == type && !c.get().isFinishing()) {
                return mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                        || (singleTop && c == stack.peek()) ? c : null;
            }
        }
        return null;
    }

    /** As the system does: the activities above the target finish, the target gets onNewIntent and comes to the top. */
    private void bringBack(ActivityController<? extends Activity> target, Intent intent) {
        // Whether the target was already on top is recorded before popping; the current top is
        // paused in either case.
        boolean onTop = target == stack.peek();
        stack.peek().pause();
        List<ActivityController<? extends Activity>> above = new ArrayList<>();
        // The list "above" fills from the old top downward, so index 0 is the activity that was
        // showing.
        while (stack.peek() != target) {
            above.add(stack.pop());
        }
        target.newIntent(intent);
        if (onTop) {
            target.resume();
        } else {
            // A target that was covered had been stopped by start, so it is restarted before it
            // resumes.
            target.restart().resume();
        }
        // Every activity above the target is finished and destroyed. Only the first is stopped
        // beforehand, since the others were already stopped when they were covered.
        for (int i = 0; i < above.size(); i++) {
            above.get(i).get().finish();
            if (i == 0) {
                above.get(i).stop();
            }
            above.get(i).destroy();
        }
    }

    /** As the system answers isTaskRoot(): only the task's bottom activity that is not finishing is its root. */
    private void markRoot() {
        boolean rootFound = false;
        // Walks from the bottom up, and the first activity that is not finishing becomes the root.
        // With [A finishing, B, C] from the bottom, only B is root, while A and C answer false.
        for (Iterator<ActivityController<? extends Activity>> up = stack.descendingIterator(); up.hasNext(); ) {
            Activity activity = up.next().get();
            shadowOf(activity).setIsTaskRoot(!rootFound && !activity.isFinishing());
            rootFound |= !activity.isFinishing();
        }
    }

    /** Runs the main looper and background work until the screen is still, then starts or ends activities. */
    private void settle() throws Exception {
        // At most 20 rounds. Each round runs the looper, opens requested activities, pops finished
        // or destroyed tops and resumes the one below, drops finished ones lower down, and
        // re-marks the root.
        for (int round = 0; round < 20; round++) {
            ShadowLooper.idleMainLooper();
            boolean changed = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // An implicit intent, such as one from the open command, is resolved through the
                // package manager. One that matches no activity is printed and dropped.
                if (next.getComponent() == null) {
                    next.setComponent(next.resolveActivity(app.getPackageManager()));
                }
                if (next.getComponent() == null) {
                    System.out.println("no activity for " + next);
                    continue;
                }
                start(next);
                changed = true;
            }
            while (!stack.isEmpty() && (stack.peek().get().isFinishing() || stack.peek().get().isDestroyed())) {
                ActivityController<? extends Activity> done = stack.pop();
                // An activity that already destroyed itself is only popped; it gets no second
                // round of lifecycle calls.
                if (!done.get().isDestroyed()) {
                    done.pause().stop().destroy();
                }
                if (!stack.isEmpty()) {
                    stack.peek().restart().resume();
                }
                changed = true;
            }
            // Activities finished below the top go too.
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing() && !c.get().isDestroyed()) {
                    c.destroy();
                    stack.remove(c);
                }
            }
            markRoot();
            // In a round with no changes, the loop sleeps 30 ms so other threads can post work,
            // then idles again. It exits on such a round only from round 3 onward and only with no
            // pending intent, so settling takes at least four rounds.
            if (!changed) {
                SystemClock.sleep(30);
                ShadowLooper.idleMainLooper();
                if (round > 2 && shadowOf(app).peekNextStartedActivity() == null) {
                    break;
                }
            }
        }
        if (stack.isEmpty()) {
            System.out.println("the program has ended");
        }
    }

    /** The windows on screen, bottom to top: activity windows and dialogs. */
    @SuppressWarnings("unchecked")
    private List<View> windows() throws Exception {
        // Root views are read by reflection from WindowManagerGlobal's mViews field. Only those
        // that are visible, attached and of non-zero width are kept.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> result = new ArrayList<>();
        for (View root : (List<View>) views.get(instance)) {
            if (root.getVisibility() == View.VISIBLE && root.isAttachedToWindow() && root.getWidth() > 0) {
                result.add(root);
            }
        }
        Activity top = top();
        // The top activity's window lies below its dialogs and popups, whichever was added first.
        List<View> shown = new ArrayList<>();
        if (top != null) {
            shown.add(top.getWindow().getDecorView());
        }
        for (View root : result) {
            if (ownerActivity(root) == null && contextActivity(root) == top) {
                shown.add(root);
            }
        }
        return shown;
    }

    /** The activity a dialog or popup was made in; its windows show only while it is on top. */
    private Activity contextActivity(View root) {
        android.content.Context context = root.getContext();
        // ContextWrappers are unwrapped down to an Activity, so a dialog built on a themed wrapper
        // around the activity is still tied to it. A window whose contexts lead to no activity is
        // treated as belonging to the top activity.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : top();
    }

    private Activity ownerActivity(View root) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getWindow().getDecorView() == root) {
                return c.get();
            }
        }
        return null;
    }

    private String list() throws Exception {
        StringBuilder out = new StringBuilder();
        List<View> windows = windows();
        for (int i = 0; i < windows.size(); i++) {
            View root = windows.get(i);
            Activity owner = ownerActivity(root);
            // Each window is printed under a header naming its activity's simple class, or
            // "dialog/popup", followed by its view tree.
            out.append("window ").append(i).append(": ")
                    .append(owner != null ? owner.getClass().getSimpleName() : "dialog/popup").append('\n');
            describe(root, 1, out);
        }
        return out.toString();
    }

    private void describe(View view, int depth, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        String id = idName(view);
        CharSequence text = text(view);
        // Only views with an id, text or a click handler are printed. The children of a skipped
        // view print at the same depth, so nesting reflects printed views only. Bounds are the
        // global visible rectangle written as [left,top WxH].
        boolean worth = id != null || (text != null && text.length() > 0) || view.isClickable();
        if (worth) {
            Rect r = new Rect();
            view.getGlobalVisibleRect(r);
            out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
            if (id != null) {
                out.append(" id=").append(id);
            }
            if (text != null && text.length() > 0) {
                out.append(" text=\"").append(text.toString().replace('\n', ' ')).append('"');
            }
            if (view.isClickable()) {
                out.append(" clickable");
            }
            if (view.isFocused()) {
                out.append(" focused");
            }
            out.append(" [").append(r.left).append(',').append(r.top).append(' ')
                    .append(r.width()).append('x').append(r.height()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), worth ? depth + 1 : depth, out);
            }
        }
    }

    private static String idName(View view) {
        // Ids of 0 or below count as none. An id with no resource entry name is shown in hex
        // instead.
        if (view.getId() == View.NO_ID || view.getId() <= 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "0x" + Integer.toHexString(view.getId());
        }
    }

    private static CharSequence text(View view) {
        // An empty TextView, or any view that is not a TextView, falls back to its content
        // description, which may be null.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText();
        }
        return view.getContentDescription();
    }

    private View find(String target) throws Exception {
        List<View> windows = windows();
        // Windows are searched from the last one down, and children from last to first. A view
        // drawn later therefore wins, and a match is an exact id name or exact trimmed text.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), target);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View find(View view, String target) {
        if (!view.isShown()) {
            return null;
        }
        CharSequence text = text(view);
        if (target.equals(idName(view)) || (text != null && target.equals(text.toString().trim()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String tap(String target) throws Exception {
        View view = find(target);
        // When no view matches by id or text, a clickable span whose text contains the target is
        // tried, searching windows from the top down.
        if (view == null) {
            List<View> windows = windows();
            for (int i = windows.size() - 1; i >= 0; i--) {
                String tapped = tapLink(windows.get(i), target);
                if (tapped != null) {
                    return tapped;
                }
            }
            return "no view \"" + target + "\"";
        }
        View clickable = view;
        // The tap goes to the nearest clickable ancestor, so a label inside a clickable row clicks
        // the row. If nothing on the way up is clickable, the found view gets a synthetic touch
        // instead.
        while (!clickable.isClickable() && clickable.getParent() instanceof View) {
            clickable = (View) clickable.getParent();
        }
        if (!clickable.isClickable()) {
            return touch(view);
        }
        // Focus is requested first, so a field tapped this way becomes the one type writes into.
        clickable.requestFocus();
        clickable.performClick();
        return "tapped " + clickable.getClass().getSimpleName() + (idName(clickable) != null ? " " + idName(clickable) : "");
    }

    /**
     * A finger's tap on a view that takes no clicks (one with a touch listener or its own gestures):
     * a down and an up at its centre, handed to its window, which passes them on as the device does.
     */
    private String touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre is computed in window coordinates, because the events are dispatched to the
        // root view, which routes them down to the target.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        SystemClock.sleep(50);
        // The up event carries a time 50 ms after the down, well short of a long press.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return "touched " + view.getClass().getSimpleName() + (idName(view) != null ? " " + idName(view) : "") + " at " + (int) x + "," + (int) y;
    }

    /**
     * Robolectric's clock moves only when moved: here it moves with the wall clock, step by step, so that
     * the app's other threads (network, image loads) keep pace with its timers.
     */
    private void pass(long ms) throws InterruptedException {
        // Time moves in steps of at most 50 ms, each a real sleep followed by the same advance of
        // the main looper. For example, 120 ms runs as 50, 50 and 20.
        for (long left = ms; left > 0; left -= 50) {
            Thread.sleep(Math.min(50, left));
            ShadowLooper.idleMainLooper(Math.min(50, left), TimeUnit.MILLISECONDS);
        }
    }

    /** A tap on a link inside a text (a ClickableSpan): a touch on the link's first character. */
    private String tapLink(View view, String target) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText() instanceof Spanned) {
            TextView textView = (TextView) view;
            // Only the first occurrence of the target counts, and only if a ClickableSpan covers
            // its first character.
            int at = textView.getText().toString().indexOf(target);
            if (at >= 0 && ((Spanned) textView.getText()).getSpans(at, at + 1, ClickableSpan.class).length > 0) {
                Layout layout = textView.getLayout();
                int line = layout.getLineForOffset(at);
                // x sits 1 px inside that character and y at the middle of its line, both shifted
                // by the view's padding and scroll so the TextView finds the span under the point.
                float x = layout.getPrimaryHorizontal(at) + 1 + textView.getTotalPaddingLeft() - textView.getScrollX();
                float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + textView.getTotalPaddingTop() - textView.getScrollY();
                long now = SystemClock.uptimeMillis();
                textView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                textView.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                return "tapped the link in " + idName(textView);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String tapped = tapLink(((ViewGroup) view).getChildAt(i), target);
            if (tapped != null) {
                return tapped;
            }
        }
        return null;
    }

    /**
     * The page script's part after a phone scanned a sign-in page's code (no script engine runs here):
     * it hands the scanned account to the shown page's JS API, "TVAPI".
     */
    String scan(String account) throws Exception {
        // A null account is refused before any window is searched.
        if (account == null) {
            return "no such user";
        }
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            WebView page = webView(windows.get(i));
            // The first shown WebView, searched from the top window down, that exposes a
            // DefaultJsApi under "TVAPI" receives the call.
            Object api = page == null ? null : shadowOf(page).getJavascriptInterface("TVAPI");
            if (api instanceof DefaultJsApi) {
                ((DefaultJsApi) api).setInfo(new JSONObject().put("key", "login").put("value", new JSONObject(account)).toString());
                settle();
                return "scanned; on " + describeTop();
            }
        }
        return "no sign-in page on screen";
    }

    private static WebView webView(View view) {
        if (view instanceof WebView && view.isShown()) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String type(String text) throws Exception {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            // The first focused EditText found, searching from the top window down, receives the
            // text at its cursor. With no selection (-1), the text goes at the start.
            View focused = windows.get(i).findFocus();
            if (focused instanceof EditText) {
                EditText field = (EditText) focused;
                int at = Math.max(field.getSelectionStart(), 0);
                field.getText().insert(at, text);
                return "typed into " + idName(field);
            }
        }
        return "no focused text field";
    }

    private String key(int code) throws Exception {
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
            return "no such key";
        }
        List<View> windows = windows();
        if (windows.isEmpty()) {
            return "no window";
        }
        // Key presses go to the last window, which is the top dialog when one shows and otherwise
        // the top activity, as a down followed by an up.
        View root = windows.get(windows.size() - 1);
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        return "key " + KeyEvent.keyCodeToString(code);
    }

    private String png(String file) throws Exception {
        List<View> windows = windows();
        if (windows.isEmpty()) {
            return "nothing on screen";
        }
        // The first window, the top activity's decor, is drawn at the origin. Each other window is
        // placed by its gravity, centred when no gravity is set, with its x and y offsets.
        View base = windows.get(0);
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : windows) {
            int x = 0;
            int y = 0;
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
                if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    // A dim-behind window darkens everything drawn so far. A dimAmount of 0.5, for
                    // example, gives alpha 127 in black.
                    canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
                }
                int gravity = params.gravity == 0 ? Gravity.CENTER : params.gravity;
                Rect outer = new Rect(0, 0, width, height);
                Rect placed = new Rect();
                Gravity.apply(gravity, root.getWidth(), root.getHeight(), outer, params.x, params.y, placed);
                if (root != base) {
                    x = placed.left;
                    y = placed.top;
                }
            }
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        // The PNG is written at full quality to the given path, which is resolved against the
        // working directory when it is relative.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "wrote " + file + " (" + width + "x" + height + ")";
    }
}
