/*
 * Stands in for script against a running app. The constructor builds MainActivity through
 * Robolectric, and attach takes the HippyView, its root view and the engine context, then installs
 * a script listener that appends every event the engine sends to events. call and function pass a
 * TestPromise with each module or UI-function call and run the main looper once, and create
 * registers views under ids counted from 1000. Tests read results later through await, which keeps
 * turning the looper until the promise settles, or through events(name).
 */
package com.abc.hippy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.HippyInstanceContext;
import com.tencent.mtt.hippy.HippyRootView;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import cn.braranex.clinic.app.MainActivity;

/**
 * Starts the app as it starts itself (MainActivity, whose HippyView loads the shipped bundle with
 * MyAPIProvider), and plays script's part: calls modules by name, builds views by component name,
 * and records what the engine hands to script.
 */
public class HippyFixture {
    public static class Event {
        public final int viewId;
        public final String name;
        public final Object params;

        Event(int viewId, String name, Object params) {
            this.viewId = viewId;
            this.name = name;
            this.params = params;
        }
    }

    /**
     * The fields are volatile because resolve and reject may run on worker threads while the test
     * thread polls; done is written last, so once it reads true the value or error is already
     * visible.
     */
    public static class TestPromise implements Promise {
        public volatile boolean done;
        public volatile Object value;
        public volatile Object error;

        @Override
        public void resolve(Object value) {
            this.value = value;
            done = true;
        }

        @Override
        public void reject(Object error) {
            this.error = error;
            done = true;
        }

        public TestPromise await() {
            waitUntil(() -> done);
            return this;
        }
    }

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final List<Event> events = new CopyOnWriteArrayList<>();
    public HippyView hippyView;
    public HippyRootView root;
    public HippyEngineContext engineContext;
    /**
     * Ids for views made by create; each fixture counts its own from 1000 upward.
     */
    private int mNextId = 1000;

    public HippyFixture() {
        this(null);
    }

    /** Starts the app with this launch intent. */
    public HippyFixture(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        attach();
    }

    /** Finds the HippyView the activity shows and listens on its engine as script. */
    public void attach() {
        // Runs what startup posted to the main looper, so the view tree is in place before it is
        // read.
        idle();
        // Expects the HippyView as the first child of the content frame and the root as its first
        // child; any other layout fails here with a ClassCastException.
        hippyView = (HippyView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        root = (HippyRootView) hippyView.getChildAt(0);
        engineContext = ((HippyInstanceContext) root.getContext()).getEngineContext();
        // The list is copy-on-write, so events may be appended from other threads while a test
        // iterates it.
        engineContext.setScriptListener((viewId, name, params) -> events.add(new Event(viewId, name, params)));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for real threads to answer; 10 s at most. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time, 10000 ms from now.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each turn runs what worker threads have posted to the main looper, then sleeps 10 ms
            // so those threads can progress.
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public TestPromise call(String module, String method, HippyMap params) {
        TestPromise promise = new TestPromise();
        // The params map becomes the single argument; a null map still gives a one-element array
        // holding null, because a HippyMap is not spread as varargs.
        engineContext.getModuleManager().callNativeMethod(module, method, array(params), promise);
        // Only one looper pass: a call answered from another thread may still be pending here,
        // which is why tests call await.
        idle();
        return promise;
    }

    /** Creates a view by component name and adds it as the last child of parent (root when null). */
    @SuppressWarnings("unchecked")
    public <T extends View> T create(View parent, String className, HippyMap props) {
        int id = mNextId++;
        View view = engineContext.getControllerManager().createView(id, className, props);
        int parentId = parent == null ? root.getId() : parent.getId();
        // The index is the parent's current child count, so the new view goes after its siblings.
        int index = engineContext.getControllerManager().getRenderNode(parentId).getChildCount();
        engineContext.getControllerManager().addChild(parentId, id, index);
        return (T) view;
    }

    public TestPromise function(View view, String name, Object... args) {
        TestPromise promise = new TestPromise();
        engineContext.getControllerManager().dispatchUIFunction(view.getId(), name, array(args), promise);
        idle();
        return promise;
    }

    /** The params of the events of that name, in order. */
    public List<Object> events(String name) {
        List<Object> result = new ArrayList<>();
        for (Event event : events) {
            if (event.name.equals(name)) {
                result.add(event.params);
            }
        }
        return result;
    }

    /**
     * Reads arguments as key, value pairs; keys must be Strings, and an odd count throws
     * ArrayIndexOutOfBoundsException at the last key.
     */
    public static HippyMap map(Object... keysAndValues) {
        HippyMap map = new HippyMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.pushObject((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public static HippyArray array(Object... values) {
        HippyArray array = new HippyArray();
        for (Object value : values) {
            array.pushObject(value);
        }
        return array;
    }
}
