/*
 * Robolectric tests for AppEntry when AndroidActivityWrapper is not on the app's class path and
 * can only come from the package com.adobe.air. The RuntimePackageContext shadow gives that
 * package's context a URLClassLoader over the "runtime.classes" directory. installRuntime
 * registers the package with chosen flags, and together these select the path: direct load, load
 * after binding the package's service, process kill, or an install dialog whose buttons open a
 * store or download link and then exit. The @Before step clears AppEntry's static runtime fields
 * and the shadow's loader, so no test inherits a runtime loaded by another. Exits are caught by a
 * temporary SecurityManager while the main looper runs.
 */
package air.coldwired.gravityburstfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.Permission;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowProcess;

/**
 * AppEntry on a device where the runtime is not bundled in the app: this test's class path lacks
 * the stand-in, which only the runtime package's class loader holds, once a test installs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppEntryWithoutBundledRuntimeTest.RuntimePackageContext.class)
public class AppEntryWithoutBundledRuntimeTest
{
    /**
     * Names the runtime's package, the package whose context gets the test loader, and the package
     * of the bound service.
     */
    private static final String RUNTIME_PACKAGE = "com.adobe.air";

    /** Gives the runtime package's context the class loader that a test sets. */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class RuntimePackageContext extends ShadowContextImpl
    {
        /**
         * Static so tests can set it without reaching the shadow instance; null means every
         * context keeps its normal loader.
         */
        static ClassLoader runtimeClassLoader;

        /**
         * The shadowed ContextImpl, whose package name tells which package this context belongs
         * to.
         */
        @RealObject private Context realContext;

        @Implementation
        @Override
        protected ClassLoader getClassLoader()
        {
            // Only a context for the runtime package gets the loader; the app's own context falls
            // through, so AppEntry's class path still lacks the wrapper.
            if (runtimeClassLoader != null && RUNTIME_PACKAGE.equals(realContext.getPackageName())) {
                return runtimeClassLoader;
            }
            return super.getClassLoader();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** Each test starts as a new process does, with no runtime loaded. */
    @Before
    public void newProcess() throws Exception
    {
        // These private statics of AppEntry outlive one test, so without this reset a runtime
        // loaded earlier would be reused and the paths below never taken.
        for (String name : new String[] {"sRuntimeClassesLoaded", "sAndroidActivityWrapperClass",
                "sAndroidActivityWrapper", "sDloader"}) {
            Field field = AppEntry.class.getDeclaredField(name);
            field.setAccessible(true);
            // A boolean field takes false, which set unboxes; any other field gets null, which
            // would throw IllegalArgumentException for another primitive type.
            field.set(null, field.getType() == boolean.class ? false : null);
        }
        RuntimePackageContext.runtimeClassLoader = null;
    }

    /**
     * addPackageNoDefaults keeps the given ApplicationInfo as built, so the flags passed here are
     * exactly what AppEntry sees. Tests that skip this call leave the runtime package unknown.
     */
    private void installRuntime(int flags)
    {
        PackageInfo info = new PackageInfo();
        info.packageName = RUNTIME_PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = RUNTIME_PACKAGE;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).addPackageNoDefaults(info);
    }

    /** A class loader that holds the runtime's classes, as the runtime package's code does. */
    private static ClassLoader runtimeClasses() throws Exception
    {
        // The "runtime.classes" property must name where the compiled wrapper classes lie; if it
        // is unset, new File(null) throws NullPointerException.
        URL classes = new File(System.getProperty("runtime.classes")).toURI().toURL();
        // With AppEntry's loader as parent, Android and app classes resolve as AppEntry's do, and
        // only classes that parent lacks, the wrapper among them, come from the URL.
        return new URLClassLoader(new URL[] {classes}, AppEntry.class.getClassLoader());
    }

    private static void assertStartedWithOneArgumentFactory(Activity activity)
    {
        List<String> calls = AppEntryTest.runtimeCalls();
        // The one-argument factory logs only the activity, with no trailing ", true" as in the
        // bundled case.
        assertEquals("CreateAndroidActivityWrapper[" + activity + "]", calls.get(0));
        assertEquals("onCreate[" + activity + ", [, , -nodebug, false, false]]", calls.get(1));
    }

    /** Runs the main looper, where the dialog's buttons act, and fails unless the app exits with 0. */
    private static void assertExitsWhenLooperRuns()
    {
        // Allows every permission, so the manager can later be removed, but turns System.exit into
        // an exception carrying the status, so the JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {}

            @Override
            public void checkExit(int status)
            {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The dialog's button handlers run as messages on the main looper, so the exit is
            // raised from inside idle().
            SecurityException exit = assertThrows(SecurityException.class,
                    () -> shadowOf(Looper.getMainLooper()).idle());
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Removed in finally so a failed check does not leave exits blocked for later tests.
            System.setSecurityManager(null);
        }
    }

    private AlertDialog startWithDialog()
    {
        // Only create() runs; the dialog is expected to be shown by then, or getLatestAlertDialog
        // returns null and callers fail on it.
        Robolectric.buildActivity(AppEntry.class).create();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void installedRuntimeStartsThroughItsPackageClassLoader() throws Exception
    {
        // With the loader set before onCreate, the wrapper loads at once and no service is needed.
        installRuntime(ApplicationInfo.FLAG_INSTALLED);
        RuntimePackageContext.runtimeClassLoader = runtimeClasses();
        assertStartedWithOneArgumentFactory(Robolectric.buildActivity(AppEntry.class).create().get());
    }

    @Test
    public void runtimeThatCannotBeLoadedIsStartedThroughItsService() throws Exception
    {
        installRuntime(ApplicationInfo.FLAG_INSTALLED);
        Activity activity = Robolectric.buildActivity(AppEntry.class).create().get();
        // Before the looper runs, nothing has reached the runtime, because the wrapper could not
        // be loaded yet.
        assertTrue(AppEntryTest.runtimeCalls().isEmpty());
        Intent bound = shadowOf(app).getNextStartedService();
        assertEquals("com.adobe.air.AIRServiceAction", bound.getAction());
        assertEquals(new ComponentName(RUNTIME_PACKAGE, "com.adobe.air.AIRService"), bound.getComponent());

        // Setting the loader only after onCreate makes the first load fail and the retry succeed.
        RuntimePackageContext.runtimeClassLoader = runtimeClasses();
        // Running the looper delivers the service connection that triggers the retry.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one connection is unbound after it is used.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertStartedWithOneArgumentFactory(activity);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void runtimeThatStillCannotBeLoadedAfterItsServiceKillsTheProcess()
    {
        installRuntime(ApplicationInfo.FLAG_INSTALLED);
        Robolectric.buildActivity(AppEntry.class).create();
        // No loader is ever set, so the retry after the service connects also fails.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void missingRuntimeShowsInstallDialog()
    {
        // No package is registered here, so the install dialog appears.
        AlertDialog dialog = startWithDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.title_adobe_air), shadowOf(dialog).getTitle());
        // The message joins two strings: the shared requirement text, then the text for this case.
        assertEquals(app.getString(R.string.text_runtime_required) + app.getString(R.string.text_install_runtime),
                shadowOf(dialog).getMessage());
        assertEquals(app.getString(R.string.button_install), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals(app.getString(R.string.button_exit), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
    }

    @Test
    public void runtimeOnRemovedExternalStorageShowsExternalStorageDialog()
    {
        // Only FLAG_EXTERNAL_STORAGE, without FLAG_INSTALLED, selects the external-storage
        // message.
        installRuntime(ApplicationInfo.FLAG_EXTERNAL_STORAGE);
        AlertDialog dialog = startWithDialog();
        assertEquals(app.getString(R.string.text_runtime_required)
                + app.getString(R.string.text_runtime_on_external_storage), shadowOf(dialog).getMessage());
        assertEquals(app.getString(R.string.button_install), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }

    @Test
    public void installOpensRuntimeInStoreThenExits()
    {
        // The click only queues the handler; the store intent exists once the looper has run.
        startWithDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertExitsWhenLooperRuns();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // With no download URL in the activity's metadata, the store link for the runtime package
        // is used.
        assertEquals("market://details?id=com.adobe.air", store.getDataString());
        // NEW_TASK is set on the store intent.
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void installOpensActivitysDownloadUrlThenExits() throws Exception
    {
        // Puts "airDownloadURL" in AppEntry's activity metadata, which replaces the store link.
        PackageManager pm = app.getPackageManager();
        ActivityInfo info = pm.getActivityInfo(new ComponentName(app, AppEntry.class), 0);
        info.metaData = new Bundle();
        info.metaData.putString("airDownloadURL", "https://downloads.test/runtime");
        shadowOf(pm).addOrUpdateActivity(info);

        startWithDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertExitsWhenLooperRuns();
        assertEquals("https://downloads.test/runtime", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitAndCancelExitWithoutStore()
    {
        // Each check needs its own activity, since the first one has already exited.
        startWithDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertExitsWhenLooperRuns();
        startWithDialog().cancel();
        assertExitsWhenLooperRuns();
        // Neither Exit nor cancel starts an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void callbacksKeepPlatformResultWhileNoRuntimeIsLoaded()
    {
        // Without a runtime the dialog is shown, yet the activity still runs and answers
        // callbacks.
        ActivityController<AppEntry> controller = Robolectric.buildActivity(AppEntry.class).setup();
        AppEntry activity = controller.get();
        // True and false here are the platform's own answers, returned unchanged with no runtime.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertNull(activity.onCreateDescription());
        assertNull(activity.onRetainNonConfigurationInstance());
        activity.onLowMemory();
        controller.pause().stop().restart().destroy();
        // Not one call reached the runtime, not even onDestroy.
        assertTrue(AppEntryTest.runtimeCalls().isEmpty());
    }
}
