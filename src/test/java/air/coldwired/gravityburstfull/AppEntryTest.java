/*
 * Robolectric tests that check AppEntry passes its platform callbacks to AndroidActivityWrapper
 * when that class loads from the app's own class path. Each wrapper method logs under the tag
 * "AndroidActivityWrapper" as its name followed by Arrays.toString of its arguments. The tests
 * read those log lines back through runtimeCalls, which the other AppEntry test class also uses.
 * Where a callback has a result, the wrapper returns the value it was given as its last argument.
 * So a matching result shows that AppEntry passed in what the platform's own method answered and
 * returned what the runtime gave back.
 */
package air.coldwired.gravityburstfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

/** AppEntry with the runtime bundled in the app, as the stand-in in stubs/ is. */
@RunWith(RobolectricTestRunner.class)
public class AppEntryTest
{
    /** The calls that reached the runtime, each as its method name and arguments. */
    static List<String> runtimeCalls()
    {
        // Lines come back in the order they were logged, such as "onKeyDown[4, KeyEvent { ... },
        // true]", so index 0 is the first call that reached the runtime.
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AndroidActivityWrapper")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** Fails unless the runtime's last call was the method, with the platform's answer last. */
    private static void assertLastCall(String method, Object answer)
    {
        List<String> calls = runtimeCalls();
        // With no call logged, get(-1) throws, which also fails the test.
        String last = calls.get(calls.size() - 1);
        // The wrapper logs the platform's answer as its last argument, so "onKeyDown[4, ...,
        // true]" passes for ("onKeyDown", true). For a void callback the answer given is simply
        // the last argument, such as the menu. The failure message is the whole last call.
        assertTrue(last, last.startsWith(method + "[") && last.endsWith(answer + "]"));
    }

    /**
     * Checks only that each name was called at least once, in any order; calls not named are
     * ignored.
     */
    private static void assertReached(String... methods)
    {
        List<String> missing = new ArrayList<>(Arrays.asList(methods));
        for (String call : runtimeCalls()) {
            // remove(Object) drops one occurrence, so a name listed twice needs two calls. The
            // substring up to '[' strips the logged arguments.
            missing.remove(call.substring(0, call.indexOf('[')));
        }
        // Comparing with an empty list makes a failure print the names never reached.
        assertEquals(new ArrayList<String>(), missing);
    }

    @Test
    public void bundledRuntimeStartsWithTwoArgumentFactoryThenOnCreate()
    {
        // create() runs onCreate only, so the first two logged calls are the runtime's start.
        AppEntry activity = Robolectric.buildActivity(AppEntry.class).create().get();
        List<String> calls = runtimeCalls();
        // The bundled path uses the two-argument factory, whose Boolean is logged as true; the
        // one-argument path logs only the activity.
        assertEquals("CreateAndroidActivityWrapper[" + activity + ", true]", calls.get(0));
        // The String[] is rendered by a nested Arrays.toString, so it appears as a bracketed list
        // inside the outer one.
        assertEquals("onCreate[" + activity + ", [, , -nodebug, false, false]]", calls.get(1));
    }

    @Test
    public void lifecycleReachesRuntime()
    {
        // setup(Bundle) also runs restoreInstanceState with that bundle, which plain setup()
        // skips; without it onRestoreInstanceState would be missing below.
        ActivityController<AppEntry> controller = Robolectric.buildActivity(AppEntry.class).setup(new Bundle());
        AppEntry activity = controller.get();
        // Each controller step drives one platform callback, such as userLeaving giving
        // onUserLeaveHint.
        controller.windowFocusChanged(true).configurationChange(new Configuration())
                .newIntent(new Intent()).saveInstanceState(new Bundle()).userLeaving()
                .pause().stop().restart();
        // Callbacks with no controller step are called straight on the activity.
        activity.onActivityResult(1, 2, new Intent());
        activity.onRetainNonConfigurationInstance();
        activity.onLowMemory();
        activity.onAttachedToWindow();
        activity.onDetachedFromWindow();
        activity.onContentChanged();
        // setTitle reaches the runtime only through onTitleChanged, which is why that name, not
        // setTitle, is expected.
        activity.setTitle("title");
        activity.onChildTitleChanged(activity, "child");
        activity.finishFromChild(activity);
        activity.finishActivityFromChild(activity, 3);
        activity.onUserInteraction();
        activity.onBackPressed();
        controller.destroy();
        assertReached("onCreate", "onApplyThemeResource", "onPostCreate", "onRestoreInstanceState",
                "onResume", "onPostResume", "onWindowAttributesChanged", "onWindowFocusChanged",
                "onConfigurationChanged", "onNewIntent", "onSaveInstanceState", "onUserLeaveHint",
                "onPause", "onStop", "onRestart", "onActivityResult", "onRetainNonConfigurationInstance",
                "onLowMemory", "onAttachedToWindow", "onDetachedFromWindow", "onContentChanged",
                "onTitleChanged", "onChildTitleChanged", "finishFromChild", "finishActivityFromChild",
                "onUserInteraction", "onBackPressed", "onDestroy");
    }

    @Test
    public void inputReachesRuntimeAndItsAnswerIsReturned()
    {
        AppEntry activity = Robolectric.buildActivity(AppEntry.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The platform answers true for the back key, so true here is its answer passed through
        // the runtime unchanged.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertLastCall("onKeyDown", true);
        // The key code differs from the event's on purpose; the platform answers false for it.
        assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_A, back));
        assertLastCall("onKeyUp", false);
        assertFalse(activity.onKeyLongPress(KeyEvent.KEYCODE_A, back));
        assertLastCall("onKeyLongPress", false);
        assertFalse(activity.onKeyMultiple(KeyEvent.KEYCODE_A, 2, back));
        assertLastCall("onKeyMultiple", false);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertFalse(activity.onTouchEvent(touch));
        assertLastCall("onTouchEvent", false);
        assertFalse(activity.onTrackballEvent(touch));
        assertLastCall("onTrackballEvent", false);
    }

    @Test
    public void menusDialogsAndViewsReachRuntimeAndItsAnswerIsReturned()
    {
        AppEntry activity = Robolectric.buildActivity(AppEntry.class).setup().get();
        RoboMenu menu = new RoboMenu();
        RoboMenuItem item = new RoboMenuItem();
        View view = new View(activity);
        Dialog dialog = new Dialog(activity);
        // Showing the options menu is the platform default, so both menu calls expect true.
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertLastCall("onCreateOptionsMenu", true);
        assertTrue(activity.onPrepareOptionsMenu(menu));
        assertLastCall("onPrepareOptionsMenu", true);
        assertFalse(activity.onOptionsItemSelected(item));
        assertLastCall("onOptionsItemSelected", false);
        activity.onOptionsMenuClosed(menu);
        // onOptionsMenuClosed has no result, so the check uses its last logged argument, the menu
        // itself.
        assertLastCall("onOptionsMenuClosed", menu);
        // Null menu and info pass through unchanged, so the logged call ends in "null]".
        activity.onCreateContextMenu(null, view, null);
        assertLastCall("onCreateContextMenu", null);
        assertFalse(activity.onContextItemSelected(item));
        assertLastCall("onContextItemSelected", false);
        activity.onContextMenuClosed(menu);
        assertLastCall("onContextMenuClosed", menu);
        assertTrue(activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
        assertLastCall("onCreatePanelMenu", true);
        assertTrue(activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, view, menu));
        assertLastCall("onPreparePanel", true);
        assertFalse(activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item));
        assertLastCall("onMenuItemSelected", false);
        assertTrue(activity.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu));
        assertLastCall("onMenuOpened", true);
        activity.onPanelClosed(Window.FEATURE_OPTIONS_PANEL, menu);
        assertLastCall("onPanelClosed", menu);
        assertTrue(activity.onSearchRequested());
        assertLastCall("onSearchRequested", true);
        assertNull(activity.onCreateDialog(1));
        assertLastCall("onCreateDialog", null);
        // Both onCreateDialog overloads log under one name, and each ends with the platform's
        // null.
        assertNull(activity.onCreateDialog(1, new Bundle()));
        assertLastCall("onCreateDialog", null);
        activity.onPrepareDialog(1, dialog);
        assertLastCall("onPrepareDialog", dialog);
        activity.onPrepareDialog(1, dialog, Bundle.EMPTY);
        // The three-argument onPrepareDialog logs the bundle last, so Bundle.EMPTY, not the
        // dialog, must close the line.
        assertLastCall("onPrepareDialog", Bundle.EMPTY);
        assertNull(activity.onCreateView("Unknown", activity, null));
        assertLastCall("onCreateView", null);
        assertNull(activity.onCreatePanelView(Window.FEATURE_OPTIONS_PANEL));
        assertLastCall("onCreatePanelView", null);
        // A 1x1 bitmap is just enough to back the canvas the thumbnail call needs.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        assertFalse(activity.onCreateThumbnail(bitmap, new Canvas(bitmap)));
        assertLastCall("onCreateThumbnail", false);
        assertNull(activity.onCreateDescription());
        assertLastCall("onCreateDescription", null);
    }
}
