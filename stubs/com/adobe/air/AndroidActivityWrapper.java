/*
 * Plain stand-in for the runtime's activity wrapper. The runtime is an engine that this project
 * does not rebuild: this class only has the members that AppEntry looks up, logs each call under
 * one tag, and returns the value that AppEntry passed in where a member has a result.
 */
package com.adobe.air;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.Arrays;

public class AndroidActivityWrapper
{
    public static final String LOG_TAG = "AndroidActivityWrapper";

    private static void log(String method, Object... args)
    {
        Log.i(LOG_TAG, method + Arrays.toString(args));
    }

    public static AndroidActivityWrapper CreateAndroidActivityWrapper(Activity activity, Boolean isCaptive)
    {
        log("CreateAndroidActivityWrapper", activity, isCaptive);
        return new AndroidActivityWrapper();
    }

    public static AndroidActivityWrapper CreateAndroidActivityWrapper(Activity activity)
    {
        log("CreateAndroidActivityWrapper", activity);
        return new AndroidActivityWrapper();
    }

    public void onCreate(Activity activity, String[] args) { log("onCreate", activity, Arrays.toString(args)); }
    public void onConfigurationChanged(Configuration config) { log("onConfigurationChanged", config); }
    public void onDestroy() { log("onDestroy"); }
    public void onPause() { log("onPause"); }
    public void onResume() { log("onResume"); }
    public void onStop() { log("onStop"); }
    public void onRestart() { log("onRestart"); }
    public void onPostCreate(Bundle bundle) { log("onPostCreate", bundle); }
    public void onPostResume() { log("onPostResume"); }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { log("onActivityResult", requestCode, resultCode, data); }
    public void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) { log("onApplyThemeResource", theme, resid, first); }
    public void finishActivityFromChild(Activity child, int requestCode) { log("finishActivityFromChild", child, requestCode); }
    public void finishFromChild(Activity child) { log("finishFromChild", child); }
    public void onContentChanged() { log("onContentChanged"); }
    public void onChildTitleChanged(Activity child, CharSequence title) { log("onChildTitleChanged", child, title); }
    public void onTitleChanged(CharSequence title, int color) { log("onTitleChanged", title, color); }
    public void onLowMemory() { log("onLowMemory"); }
    public void onNewIntent(Intent intent) { log("onNewIntent", intent); }
    public void onSaveInstanceState(Bundle outState) { log("onSaveInstanceState", outState); }
    public void onRestoreInstanceState(Bundle savedState) { log("onRestoreInstanceState", savedState); }
    public Object onRetainNonConfigurationInstance(Object retained) { log("onRetainNonConfigurationInstance", retained); return retained; }
    public void onAttachedToWindow() { log("onAttachedToWindow"); }
    public void onDetachedFromWindow() { log("onDetachedFromWindow"); }
    public void onBackPressed() { log("onBackPressed"); }
    public void onUserInteraction() { log("onUserInteraction"); }
    public void onUserLeaveHint() { log("onUserLeaveHint"); }
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) { log("onWindowAttributesChanged", params); }
    public void onWindowFocusChanged(boolean hasFocus) { log("onWindowFocusChanged", hasFocus); }

    public boolean onKeyDown(int keyCode, KeyEvent event, boolean handled) { log("onKeyDown", keyCode, event, handled); return handled; }
    public boolean onKeyUp(int keyCode, KeyEvent event, boolean handled) { log("onKeyUp", keyCode, event, handled); return handled; }
    public boolean onKeyLongPress(int keyCode, KeyEvent event, boolean handled) { log("onKeyLongPress", keyCode, event, handled); return handled; }
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event, boolean handled) { log("onKeyMultiple", keyCode, repeatCount, event, handled); return handled; }
    public boolean onTouchEvent(MotionEvent event, boolean handled) { log("onTouchEvent", event, handled); return handled; }
    public boolean onTrackballEvent(MotionEvent event, boolean handled) { log("onTrackballEvent", event, handled); return handled; }

    public boolean onCreateOptionsMenu(Menu menu, boolean show) { log("onCreateOptionsMenu", menu, show); return show; }
    public boolean onPrepareOptionsMenu(Menu menu, boolean show) { log("onPrepareOptionsMenu", menu, show); return show; }
    public boolean onOptionsItemSelected(MenuItem item, boolean handled) { log("onOptionsItemSelected", item, handled); return handled; }
    public void onOptionsMenuClosed(Menu menu) { log("onOptionsMenuClosed", menu); }
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) { log("onCreateContextMenu", menu, view, menuInfo); }
    public boolean onContextItemSelected(MenuItem item, boolean handled) { log("onContextItemSelected", item, handled); return handled; }
    public void onContextMenuClosed(Menu menu) { log("onContextMenuClosed", menu); }
    public boolean onCreatePanelMenu(int featureId, Menu menu, boolean show) { log("onCreatePanelMenu", featureId, menu, show); return show; }
    public boolean onPreparePanel(int featureId, View view, Menu menu, boolean show) { log("onPreparePanel", featureId, view, menu, show); return show; }
    public boolean onMenuItemSelected(int featureId, MenuItem item, boolean handled) { log("onMenuItemSelected", featureId, item, handled); return handled; }
    public boolean onMenuOpened(int featureId, Menu menu, boolean opened) { log("onMenuOpened", featureId, menu, opened); return opened; }
    public void onPanelClosed(int featureId, Menu menu) { log("onPanelClosed", featureId, menu); }
    public boolean onSearchRequested(boolean started) { log("onSearchRequested", started); return started; }
    public Dialog onCreateDialog(int id, Dialog dialog) { log("onCreateDialog", id, dialog); return dialog; }
    public Dialog onCreateDialog(int id, Bundle args, Dialog dialog) { log("onCreateDialog", id, args, dialog); return dialog; }
    public void onPrepareDialog(int id, Dialog dialog) { log("onPrepareDialog", id, dialog); }
    public void onPrepareDialog(int id, Dialog dialog, Bundle args) { log("onPrepareDialog", id, dialog, args); }
    public View onCreateView(String name, Context context, AttributeSet attrs, View view) { log("onCreateView", name, context, attrs, view); return view; }
    public View onCreatePanelView(int featureId, View view) { log("onCreatePanelView", featureId, view); return view; }
    public boolean onCreateThumbnail(Bitmap bitmap, Canvas canvas, boolean created) { log("onCreateThumbnail", bitmap, canvas, created); return created; }
    public CharSequence onCreateDescription(CharSequence description) { log("onCreateDescription", description); return description; }
}
