/*
 * Acts as the launcher activity: it finds a runtime, loads that runtime's activity wrapper class
 * by reflection, and hands its Activity callbacks to a wrapper instance. Startup first looks for
 * the wrapper class on the app's own class path. If that fails, it checks for a separately
 * installed runtime package and loads its code through a package context and a DexClassLoader. If
 * that load fails too, it binds to the runtime's service and retries once connected. When the
 * runtime package is missing, a dialog offers a download link and then exits. The wrapper class,
 * wrapper instance and a loaded flag are static, so every instance in the process shares them.
 * Most overrides call super, look up the wrapper method of the same name, invoke it and swallow
 * any failure.
 */
package air.coldwired.gravityburstfull;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.IBinder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.adobe.air.ResourceIdMap;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.Date;

/**
 * Holds no per-instance fields of its own. Everything the forwarding needs lives in the static
 * fields declared at the end of the class, so they must be set by startup before any forwarded
 * callback can reach the wrapper.
 */
public class AppEntry
    extends Activity

{

    // support the case where the player falls back to the playstore app/website
    private void BroadcastIntent(String aaction, String aurl)
    {
        // Opens the given URI as an intent with the caller's action in a new task. A malformed
        // URI, or a device with no activity to handle it, is caught and ignored, so in those cases
        // the call does nothing and the caller gets no signal of failure.
        try {
            Intent lintent = Intent.parseUri(aurl,0);
            // Replaces whatever action parseUri produced with the one the caller passed in; the
            // download path passes ACTION_VIEW.
            lintent.setAction(aaction);
            // NEW_TASK starts the target apart from this activity's task, which the dialog handler
            // ends with System.exit right after this call returns.
            lintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(lintent);
        } catch (URISyntaxException e) {

        } catch (ActivityNotFoundException e) {

        }

    }

    /**
     * Reports only whether the package manager knows the runtime package; the returned PackageInfo
     * is thrown away, and a NameNotFoundException turns the result to false.
     */
    private boolean isRuntimeInstalled()
    {
        boolean isInstalled = true;

        try {
            PackageManager pm = this.getPackageManager();
            pm.getPackageInfo(RUNTIME_PACKAGE_ID, PackageManager.GET_GIDS);
        }

        catch (PackageManager.NameNotFoundException ne) {
            isInstalled = false;
        }

        return isInstalled;

    }

    /**
     * Tells whether the runtime package's ApplicationInfo carries FLAG_EXTERNAL_STORAGE. Startup
     * calls it only after isRuntimeInstalled has returned false, and uses the answer to pick which
     * of the two dialogs to show.
     */
    private boolean isRuntimeOnExternalStorage()
    {
        boolean isOnExternalStorage = false;

        final int installedOnSDcardBitmask  = ApplicationInfo.FLAG_EXTERNAL_STORAGE;

        int actualMask = 0;

        try {

            PackageManager pm = this.getPackageManager();

            ApplicationInfo applicationInfo;

            // GET_UNINSTALLED_PACKAGES widens the lookup to packages the platform lists as not
            // fully installed; a package still not found falls to the catch and yields false.
            applicationInfo = pm.getApplicationInfo(RUNTIME_PACKAGE_ID, PackageManager.GET_UNINSTALLED_PACKAGES);

            // The mask is a single bit, so the AND leaves either 0 or the flag itself, and the
            // equality test below is a plain is-bit-set check.
            actualMask = applicationInfo.flags & installedOnSDcardBitmask;

            if ( actualMask == installedOnSDcardBitmask) {

                isOnExternalStorage = true;
            }

        }

        catch (PackageManager.NameNotFoundException ne) {

            isOnExternalStorage = false;

        }

        return isOnExternalStorage;
    }

    /**
     * Picks the URL to open when the user accepts the install offer. An airDownloadURL entry in
     * this activity's manifest meta-data takes precedence; otherwise the market details page for
     * RUNTIME_PACKAGE_ID is used.
     */
    private void launchMarketPlaceForAIR()
    {

        String aBroadcastURL = null;
        Bundle metaData = null;

        try {

            PackageManager packageManager = getPackageManager();

            // getComponentName is this activity, so this reads its own manifest entry; without
            // GET_META_DATA the metaData bundle would come back null.
            ActivityInfo activityInfo = packageManager.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);

            metaData = activityInfo.metaData;

            // A missing key leaves aBroadcastURL null, which the next step treats the same as
            // having no meta-data at all.
            if (metaData != null) { aBroadcastURL = (String) metaData.get("airDownloadURL"); }

        } catch (PackageManager.NameNotFoundException e) {

        }

        if (aBroadcastURL == null) { aBroadcastURL = "market://details?id=" + RUNTIME_PACKAGE_ID; }


        try {


            // BroadcastIntent already swallows its own failures; this outer catch also absorbs any
            // other runtime exception, so the caller's System.exit still runs.
            BroadcastIntent(Intent.ACTION_VIEW, aBroadcastURL);

        }

        catch (Exception e)
        {

        }

    }

    /**
     * Ends this process at once by its own pid and skips the normal Activity teardown. Startup
     * uses it when no wrapper class could be loaded and no fallback remains.
     */
    private static void KillSelf()
    {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Builds the wrapper instance through the static factory CreateAndroidActivityWrapper on the
     * loaded class and stores it in sAndroidActivityWrapper, which is the receiver for every later
     * InvokeMethod. It must run after a loader has set sAndroidActivityWrapperClass. If the class
     * is still null, getMethod throws inside the try and the field keeps its old value.
     */
    private void createActivityWrapper(boolean isCaptiveRuntime)
    {

        try {

            if(isCaptiveRuntime)
            {
                // The bundled path asks for the two-argument overload. Boolean.class, not
                // Boolean.TYPE, means the factory's second parameter must be the boxed type; the
                // boolean below is autoboxed into the argument array.
                Method lcreateActivityWrapperMethod = sAndroidActivityWrapperClass.getMethod(
                                                              "CreateAndroidActivityWrapper",
                                                              Activity.class,
                                                              Boolean.class
                                                              );

                // Passing null as the receiver works only because the factory is called as a
                // static method.
                sAndroidActivityWrapper = lcreateActivityWrapperMethod.invoke(null, new Object[]{AppEntry.this, isCaptiveRuntime});
            }
            else {
                // The installed-package path uses the one-argument overload, which takes only the
                // activity.
                Method lcreateActivityWrapperMethod = sAndroidActivityWrapperClass.getMethod
                                                              ("CreateAndroidActivityWrapper", Activity.class);

                sAndroidActivityWrapper = lcreateActivityWrapperMethod.invoke(null, new Object[]{AppEntry.this});
            }
        }

        catch (Exception e)
        {
        }

    }

    /**
     * Loads the wrapper class from the separately installed runtime package. The
     * sRuntimeClassesLoaded guard means a later activity instance, or the retry from the service
     * callback, reuses the class already held in the static field instead of loading it again.
     */
    private void loadSharedRuntimeDex()
    {

        try {
            // Instantiate a dex class loader for the shared runtime dex file and get a reference to it
            if(!sRuntimeClassesLoaded)
            {

                Context theirContext;
                // CONTEXT_INCLUDE_CODE gives the package context a class loader able to load the
                // other package's code, and CONTEXT_IGNORE_SECURITY allows that even though the
                // package runs under a different user id. A missing package throws
                // NameNotFoundException, which the catch below absorbs.
                theirContext = createPackageContext(RUNTIME_PACKAGE_ID, Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);

                // The new loader writes optimized output into the app's files directory and takes
                // the runtime package's class loader as its parent. Classes that the parent can
                // resolve are therefore served from there first.
                sDloader = new DexClassLoader(RUNTIME_PACKAGE_ID, this.getFilesDir().getAbsolutePath(), null, theirContext.getClassLoader());

                // loadClass throws ClassNotFoundException rather than returning null, so the flag
                // below is set only after a successful load.
                sAndroidActivityWrapperClass = sDloader.loadClass("com.adobe.air.AndroidActivityWrapper");

                if(sAndroidActivityWrapperClass != null)
                {
                    sRuntimeClassesLoaded = true;
                }
            }

        }
        catch (Exception e)
        {

        }
    }

    /**
     * Looks for the wrapper class on the app's own class path. Success means the runtime is
     * bundled with the app and no separate package is needed. A failed Class.forName returns false
     * and leaves the installed-package path to startup.
     */
    private boolean loadCaptiveRuntimeClasses()
    {

        boolean success = false;

        try {

            sAndroidActivityWrapperClass = Class.forName("com.adobe.air.AndroidActivityWrapper");

            // Class.forName either returns a class or throws, so reaching this line already means
            // the class was found.
            success = true;

            if(sAndroidActivityWrapperClass != null)
            {
                sRuntimeClassesLoaded = true;
            }
        } catch (Exception e) {

        }

        return success;

    }

    /**
     * The last resort when neither loader has succeeded. It binds to the runtime package's service
     * with BIND_AUTO_CREATE, which creates the service if it is not running, then retries the load
     * once connected. The binding only serves to trigger that callback and is dropped as soon as
     * the connection arrives.
     */
    private void launchAIRService()
    {
        try {

            Intent serviceIntent = new Intent("com.adobe.air.AIRServiceAction");

            // Naming the package and class explicitly pins the bind to the runtime package's
            // service rather than to any component that answers the action.
            serviceIntent.setClassName(RUNTIME_PACKAGE_ID,"com.adobe.air.AIRService");


            ServiceConnection sc = new ServiceConnection() {
                public void onServiceConnected( ComponentName name, IBinder service)
                {
                    // Unbinds first because the service's binder is never used; only the moment of
                    // connection matters.
                    unbindService(this);
                    // A second attempt at the installed runtime. If it fails again,
                    // createActivityWrapper's lookup throws inside its own catch, and the flag
                    // test below kills the process.
                    loadSharedRuntimeDex();
                    createActivityWrapper(false);
                    if(sRuntimeClassesLoaded)
                    {
                        InvokeWrapperOnCreate();
                    }
                    else {
                        KillSelf();
                    }
                };

                public void onServiceDisconnected(ComponentName name)
                {
                };
            };

                // The connection callback runs later on the main thread, so onCreateAppEntry has
                // already returned, and the wrapper's onCreate arrives after the activity's own
                // creation.
                bindService(serviceIntent, sc, Context.BIND_AUTO_CREATE);

        }
        catch(Exception ex)
        {
        }
    }
    /** Called when the activity is first created. */
    public void onCreateAppEntry(Bundle savedInstanceState) {
        // Calls super first, as Activity requires. The early returns below come after it, so every
        // path still satisfies that rule.
        super.onCreate(savedInstanceState);

        Date lstartTime = new Date();
        // Logs the start time in milliseconds since the epoch under the tag StartupTime1.
        Log.i("StartupTime1", ":" + lstartTime.getTime());

        boolean isFatCaptiveRuntime = false;

        // Bundled classes are tried first; when they are found, the whole installed-package branch
        // below is skipped.
        isFatCaptiveRuntime = loadCaptiveRuntimeClasses();

        if(!isFatCaptiveRuntime)
        {
            // check for the package if runtime apk is installed on the device
            // if not then alert with error
            boolean installed = (sRuntimeClassesLoaded || isRuntimeInstalled()) ;

            // sRuntimeClassesLoaded may already be true from an earlier instance in this process;
            // that counts as installed without asking the package manager again.
            if(!installed)
            {
                 // examine the installLocation attribute to determine where the apk was installed
                if ( isRuntimeOnExternalStorage() ) {

                    // display customizable DialogBox with message indicating that the Runtime
                    // must be on internal storage and present options to locate and download
                    // the Runtime from Android Market.

                    showRuntimeOnExternalStorageDialog();

                    // Returns without loading anything. Both dialog buttons and cancelling end the
                    // process, so no wrapper is ever needed on this path.
                    return;
                }

                // display customizable DialogBox with message indicating that the
                // Runtime must be installed and present options to locate and download
                // the Runtime from Android Market.

                showRuntimeNotInstalledDialog();

                // Until the process exits, the forwarding overrides find no wrapper class and only
                // do their super work.
                return;
            }

            // The package is installed, so its code is loaded directly; the flag test below
            // decides whether that load worked.
            loadSharedRuntimeDex();
        }

        // Example: bundled class found, so isFatCaptiveRuntime and the flag are both true, and
        // startup uses the two-argument factory followed by the wrapper's onCreate. Installed
        // package loaded, so only the flag is true, and startup uses the one-argument factory.
        // Installed package present but not loaded, so startup falls through to the service bind.
        if(sRuntimeClassesLoaded)
        {
            createActivityWrapper(isFatCaptiveRuntime);
            InvokeWrapperOnCreate();
        }
        else {
            // With no classes loaded, the bundled case exits at once, while the installed-package
            // case gets one more try through the service.
            if(isFatCaptiveRuntime)
                KillSelf();
            else
                launchAIRService();

        }
    }

    /**
     * Builds the install-or-exit alert from resource ids for the title and buttons plus a message
     * string the caller has already built. Both buttons and a cancel end the process with
     * System.exit(0), so the activity never goes on past this dialog.
     */
    private void showDialog(int titleResID, String messageStr, int installResID, int exitResID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(titleResID);
        builder.setMessage( messageStr);
        builder.setPositiveButton(installResID, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                    // Sends the intent for the download page first, then exits.
                    launchMarketPlaceForAIR();

                    System.exit(0);

                    return;
                }
            }
        );

        builder.setNegativeButton(exitResID, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    System.exit(0);
                    return;
                }
            }
        );

        // Back or a touch outside the dialog cancels it; this also exits, so the app cannot go on
        // without a runtime.
        builder.setOnCancelListener( new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                System.exit(0);
                return;
            }
        });

        // show both creates and displays the dialog. Startup has already returned by now, so the
        // activity stays behind the dialog until the user makes a choice.
        builder.show();

    }

    private void showRuntimeNotInstalledDialog() {

        // String ids are resolved by resource name through ResourceIdMap, against the generated
        // class named in RESOURCE_CLASS.
        ResourceIdMap rIdMap = new ResourceIdMap(RESOURCE_CLASS);
        int titleResID =   rIdMap.getId(RESOURCE_TITLE_ADOBE_AIR);
        int dialogText1ResID = rIdMap.getId(RESOURCE_TEXT_RUNTIME_REQUIRED);

        // Only this second text differs between the two dialog builders; the title, first text and
        // both buttons are shared.
        int dialogText2ResID = rIdMap.getId("string.text_install_runtime");

        String messageStr = getString( dialogText1ResID );

        // The two texts are joined with no separator, so any spacing must be inside the resource
        // strings themselves.
        messageStr += getString(dialogText2ResID);

        int installResID = rIdMap.getId(RESOURCE_BUTTON_INSTALL);

        int exitResID = rIdMap.getId(RESOURCE_BUTTON_EXIT);

        showDialog(titleResID, messageStr, installResID, exitResID);


    }  // end showRuntimeNotInstalledDialog()


    /**
     * Same dialog as the not-installed case, but with the external-storage text appended. Startup
     * shows it when the runtime package is found with the external-storage flag set.
     */
    private void showRuntimeOnExternalStorageDialog() {


        ResourceIdMap rIdMap = new ResourceIdMap(RESOURCE_CLASS);
        int titleResID =   rIdMap.getId(RESOURCE_TITLE_ADOBE_AIR);
        int dialogText1ResID = rIdMap.getId(RESOURCE_TEXT_RUNTIME_REQUIRED);

        int dialogText2ResID = rIdMap.getId("string.text_runtime_on_external_storage");

        String messageStr = getString( dialogText1ResID );

        messageStr += getString(dialogText2ResID);

        int installResID = rIdMap.getId(RESOURCE_BUTTON_INSTALL);

        int exitResID = rIdMap.getId(RESOURCE_BUTTON_EXIT);

        showDialog(titleResID, messageStr, installResID, exitResID);


    }

    /**
     * The central reflective call on the wrapper instance. It calls nothing and returns null while
     * sRuntimeClassesLoaded is false. It also returns null when invoke throws, for example on an
     * argument mismatch or an exception from the wrapper method, because the catch swallows it.
     * Primitive arguments arrive autoboxed, and invoke unboxes them to match int and boolean
     * parameters.
     */
    private Object InvokeMethod(Method mid, Object... args)
    {

        if(!sRuntimeClassesLoaded)
            return null;

        Object o = null;

        try {
            // With no extra arguments Java passes an empty array, not null, so the first branch is
            // the usual one; the second covers an explicit null array.
            if(args != null)
                o = mid.invoke(sAndroidActivityWrapper, args);
            else
                o =  mid.invoke(sAndroidActivityWrapper, new Object[]{});

        } catch (Exception e) {

        }

        return o;


    }

    /**
     * Calls the wrapper's onCreate(Activity, String[]) with a fixed argument list. The strings are
     * positional, so their order here must match the order in which the wrapper reads them.
     */
    private void InvokeWrapperOnCreate()
    {
        try {

            Method lmeth = sAndroidActivityWrapperClass.getMethod("onCreate", Activity.class, String[].class);

            Boolean lfullscreen =  false;

            Boolean lshowConsole = false;


            String lSwfFile = "";

            String  lfileUri = "";

            // Boolean.toString turns both flags into "false", giving {lfileUri, lSwfFile,
            // "-nodebug", "false", "false"}. The activity and this array become the two varargs
            // handed on to invoke.
            InvokeMethod(  lmeth,
                                 this
                                 , new String[]{lfileUri, lSwfFile, "-nodebug", lfullscreen.toString(), lshowConsole.toString() }
                                  );
        }
        catch (Exception e){

        }

        return;

    }

    /**
     * Forwards the new configuration after super has handled it. If no class is loaded yet,
     * getMethod on the null class throws and the catch ends the call.
     */
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        try {

            Method methName = sAndroidActivityWrapperClass.getMethod("onConfigurationChanged", Configuration.class);
            InvokeMethod(methName, newConfig);

        } catch (Exception e){

        }

        return;

    }

    /**
     * These lifecycle overrides delegate to the matching AppEntry methods, which hold the super
     * call and the forwarding.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreateAppEntry(savedInstanceState);
    }

    @Override
    public void onDestroy() {

        onDestroyAppEntry();
    }

    @Override
    public void onPause() {
        onPauseAppEntry();
    }

    @Override
    public void onResume() {
        onResumeAppEntry();
    }

    /**
     * onStartAppEntry only calls super; the start event is not passed on to the wrapper.
     */
    public void onStart() {
        onStartAppEntry();
    }

    public void onStop() {
        onStopAppEntry();

    }

    public void onActivityResult(int requestCode, int resultCode,
        Intent data) {
        onActivityResultAppEntry(requestCode, resultCode, data);
    }

    /**
     * Forwards destruction without testing the flag. A null class makes getMethod throw, and
     * InvokeMethod itself refuses to call while the flag is false.
     */
    public void onDestroyAppEntry()
    {
        super.onDestroy();
        try {
            Method methName = sAndroidActivityWrapperClass.getMethod("onDestroy");
            InvokeMethod(methName);

        }
        catch(Exception e)
        {
        }
        return;
    }

    public void onPauseAppEntry()
    {
         super.onPause();
        // Tests the flag before the lookup, so a start that ended in a dialog never touches the
        // null class here.
        if(sRuntimeClassesLoaded)
        {
            try {
                Method methName = sAndroidActivityWrapperClass.getMethod("onPause");
                InvokeMethod(methName);
            }
            catch (Exception e)
            {
            }
        }
        return;
    }

    public void onResumeAppEntry() {
        super.onResume();
        if(sRuntimeClassesLoaded)
        {
            try {
                Method methName = sAndroidActivityWrapperClass.getMethod("onResume");
                InvokeMethod(methName);
            } catch(Exception e) {
            }
        }
        return;
    }

    /**
     * Like destroy, this relies on the catch and on InvokeMethod's own flag check rather than
     * testing the flag here.
     */
    public void onStopAppEntry() {
        super.onStop();
        try {
            Method methName = sAndroidActivityWrapperClass.getMethod("onStop");
            InvokeMethod( methName );

        }
        catch(Exception e)
        {
        }
        return;
    }

    public void onStartAppEntry() {
        super.onStart();
        return;
    }


    /**
     * Forwards results from activities started by this one through the wrapper's int, int, Intent
     * overload. The ints are autoboxed into the varargs and unboxed again by invoke.
     */
    protected  void onActivityResultAppEntry(int requestCode,int resultCode, Intent data) {

        try {
            if(sRuntimeClassesLoaded)
            {
                Method lActivityResultEntryMeth = sAndroidActivityWrapperClass.getMethod
                                                                    ("onActivityResult",
                                                                    (new Class[] {Integer.TYPE,
                                                                     Integer.TYPE,
                                                                      Intent.class}
                                                                      ) );

                InvokeMethod( lActivityResultEntryMeth, requestCode, resultCode, data);
            }
        }

        catch(Exception e)
        {
        }
        return;
    }

    /**
     * Forwards the theme, resource id and first-time flag after super has applied them.
     */
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
    	super.onApplyThemeResource(theme, resid, first);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onApplyThemeResource",
					(new Class[] {Resources.Theme.class, Integer.TYPE, Boolean.TYPE}));
    		InvokeMethod(methName, theme, resid, first);
    	} catch (Exception e) {
    	}
    	return;
    }

    /**
     * Passes the child activity and its request code on after super has finished the child.
     */
    public void finishActivityFromChild(Activity child, int requestCode) {
    	super.finishActivityFromChild(child, requestCode);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("finishActivityFromChild",
					(new Class[] {Activity.class, Integer.TYPE}));
    		InvokeMethod(methName, child, requestCode);
    	} catch (Exception e) {
	    }
    	return;
    }

    /**
     * Callback for when a child activity of this activity has called its
     * {@link #finish} method.
     *
     * @param child The activity making the call.
     */
    public void finishFromChild(Activity child) {
    	super.finishFromChild(child);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("finishFromChild",
					(new Class[] {Activity.class}));
    		InvokeMethod(methName,child);
	    } catch (Exception e) {
	    }
		return;
    }

    public void onContentChanged() {
    	super.onContentChanged();
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onContentChanged");
    		InvokeMethod(methName);
	    }
    	catch (Exception e) {

		}
		return;
    }

    /**
     * The pattern shared by the boolean callbacks: super's answer goes to the wrapper as the last
     * argument, and the wrapper's Boolean replaces it. If InvokeMethod returns null, unboxing
     * throws inside the try before the assignment, so super's answer is returned unchanged.
     */
    public boolean onContextItemSelected(MenuItem item) {
    	boolean isContextMenuSelected = super.onContextItemSelected(item);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onContextItemSelected",
					(new Class[] {MenuItem.class, Boolean.TYPE}));
    		isContextMenuSelected = (Boolean) InvokeMethod(methName, item, isContextMenuSelected);
    	} catch (Exception e) {
		}
		return isContextMenuSelected;
    }

    public void onContextMenuClosed(Menu menu) {
    	super.onContextMenuClosed(menu);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod(
    			"onContextMenuClosed",(new Class[] {Menu.class}));
    		InvokeMethod(methName,menu);
	    } catch (Exception e) {
		}
		return;
    }

    protected void onChildTitleChanged(Activity childActivity, CharSequence title) {
    	super.onChildTitleChanged(childActivity, title);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod(
    			"onChildTitleChanged",
					(new Class[] {Activity.class, CharSequence.class}));
    		InvokeMethod(methName, childActivity, title);
    	} catch (Exception e) {
	    }
		return;
    }

    /**
     * Lets the wrapper add items to the same menu object that super has just filled in.
     */
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod(
    			"onCreateContextMenu",
					(new Class[] {ContextMenu.class, View.class, ContextMenu.ContextMenuInfo.class}));
    		InvokeMethod(methName, menu, v, menuInfo);
    	} catch (Exception e) {
	    }
		return;
    }

    /**
     * Object-returning hooks hand super's value to the wrapper and return whatever the wrapper
     * gives back.
     */
    public CharSequence onCreateDescription() {
    	CharSequence mDescription = super.onCreateDescription();
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod(
    				"onCreateDescription",
    				(new Class[] {CharSequence.class}));
    		mDescription = (CharSequence) InvokeMethod(methName, mDescription);
    	} catch (Exception e) {

    	}
    	return mDescription;

    }

    /**
     * This single-int overload goes through onCreateDialogAppEntry, which calls the wrapper's
     * onCreateDialog(int, Dialog). The Bundle overload below calls onCreateDialog(int, Bundle,
     * Dialog). Both share a name, so only the parameter lists select the wrapper method.
     */
    public Dialog onCreateDialog(int id) {
		return onCreateDialogAppEntry(id);
    }

    protected Dialog onCreateDialog(int id, Bundle b) {
    	Dialog mDialog = super.onCreateDialog(id, b);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod(
    				"onCreateDialog", (new Class[] {Integer.TYPE,Bundle.class, Dialog.class}));
    		mDialog = (Dialog) InvokeMethod(methName, id, b, mDialog);
    	} catch (Exception e) {
    	}
    	return mDialog;

    }

    public boolean onCreateOptionsMenu(Menu menu) {
    	boolean lReturnValue = super.onCreateOptionsMenu(menu);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onCreateOptionsMenu", (new Class[] {Menu.class, Boolean.TYPE}));
    		lReturnValue = (Boolean) InvokeMethod(methName, menu, lReturnValue);
    	} catch (Exception e) {
    	}

	    return lReturnValue;

    }

    public boolean onCreatePanelMenu(int featureId, Menu menu) {
    	boolean mReturnValue = super.onCreatePanelMenu(featureId, menu);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onCreatePanelMenu",
							(new Class[] {Integer.TYPE,Menu.class, Boolean.TYPE}));
    		mReturnValue = (Boolean) InvokeMethod(methName, featureId, menu, mReturnValue);
    	} catch (Exception e) {
    	}
    	return mReturnValue;
    }

    public View onCreatePanelView(int id) {
    	View mView = super.onCreatePanelView(id);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onCreatePanelView",
							(new Class[] {Integer.TYPE,View.class}));
    		mView = (View) InvokeMethod(methName, id, mView);
    	} catch (Exception e) {
    	}
    	return mView;
    }

    public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
    	boolean lReturnValue = super.onCreateThumbnail(outBitmap, canvas);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onCreateThumbnail",
    				(new Class[] {Bitmap.class, Canvas.class, Boolean.TYPE}));
    		lReturnValue = (Boolean) InvokeMethod(methName, outBitmap, canvas, lReturnValue);
	    } catch (Exception e) {
	    }
    	return lReturnValue;
    }

    public View onCreateView(String name, Context context, AttributeSet attrs) {
    	View mView = super.onCreateView(name, context, attrs);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onCreateView",
							(new Class[] {String.class,Context.class, AttributeSet.class, View.class }));
    		mView = (View) InvokeMethod(methName, name, context, attrs, mView);
    	} catch (Exception e) {
    	}
    	return mView;
    }

	/**
	 * Starts from super's dialog for this id and hands it, together with the id, to the wrapper.
	 */
	protected Dialog onCreateDialogAppEntry(int id) {
    	Dialog lDialog = super.onCreateDialog(id);
    	try {
    		Method lCreateDialogEntryMeth = sAndroidActivityWrapperClass.getMethod
    				("onCreateDialog", (new Class[] {Integer.TYPE, Dialog.class}) );
    		lDialog = (Dialog)InvokeMethod(lCreateDialogEntryMeth, id, lDialog);
    	} catch (Exception e) {
    	}
		return lDialog;
    }

    public void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onDetachedFromWindow");
    		InvokeMethod(methName);
	    } catch (Exception e) {
	    }
    	return;
    }

    /**
     * Process key events. Pass key presses to the AIR wrapper so we can pass
     * them to AIR.
     * @param event
     * @param keyCode
     * @return boolean
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The key code and event go to the wrapper with super's answer appended; the wrapper's
    	// Boolean, when one comes back, becomes the return value.
    	boolean lReturnValue = super.onKeyDown(keyCode, event);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onKeyDown",
							(new Class[] {Integer.TYPE,KeyEvent.class, Boolean.TYPE}));
    		lReturnValue = (Boolean)InvokeMethod(methName, keyCode, event, lReturnValue);
    	} catch (Exception e) {
    	}
		return lReturnValue;
    }

    /**
     * Process long key events. Pass long key events to the AIR wrapper so we
     * can pass them to AIR.
     * @param event
     * @param keyCode
     * @return boolean
     */
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
    	boolean lReturnValue = super.onKeyLongPress(keyCode, event);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onKeyLongPress",
							(new Class[] {Integer.TYPE,KeyEvent.class, Boolean.TYPE}));
	    	lReturnValue = (Boolean)InvokeMethod(methName, keyCode, event, lReturnValue);
    	} catch (Exception e) {
    	}
		return lReturnValue;
    }

    public boolean onKeyMultiple(int keyCode, int repeatCount,
            KeyEvent event) {
    	// repeatCount is forwarded as its own int, so the wrapper overload takes two ints before
    	// the event and the trailing boolean.
    	boolean lReturnValue = super.onKeyMultiple(keyCode,repeatCount, event);

    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onKeyMultiple",
							(new Class[] {Integer.TYPE, Integer.TYPE, KeyEvent.class, Boolean.TYPE}));
    		lReturnValue = (Boolean)InvokeMethod(methName, keyCode, repeatCount, event, lReturnValue);
    	}
    	catch (Exception e) {
    	}
		return lReturnValue;
    }

    /**
     * Process key events. Pass key presses to the AIR wrapper so we can pass
     * them to AIR.
     * @param event
     * @param keyCode
     * @return boolean
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	boolean lReturnValue = super.onKeyUp(keyCode, event);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onKeyUp",
							(new Class[] {Integer.TYPE,KeyEvent.class, Boolean.TYPE}));
    		lReturnValue = (Boolean)InvokeMethod(methName, keyCode, event, lReturnValue);
    	}
    	catch (Exception e) {
	    }
		return lReturnValue;

    }

    public void onLowMemory() {
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onLowMemory");
    		InvokeMethod(methName);
	    } catch (Exception e) {
	    }
		return;
    }

    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	boolean mReturnValue = super.onMenuItemSelected(featureId, item);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onMenuItemSelected",
							(new Class[] {Integer.TYPE,MenuItem.class, Boolean.TYPE}));
    		mReturnValue = (Boolean)InvokeMethod(methName,featureId, item, mReturnValue);
    	}
    	catch (Exception e) {
	    }
		return mReturnValue;
    }

    public boolean onMenuOpened(int featureId, Menu menu) {
    	boolean mReturnValue = super.onMenuOpened(featureId, menu);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onMenuOpened",
				(new Class[] {Integer.TYPE,Menu.class, Boolean.TYPE}));
    		mReturnValue = (Boolean) InvokeMethod(methName, featureId, menu, mReturnValue);
	    } catch (Exception e) {
	    }
		return mReturnValue;
    }

    /**
     * For a singleTop Activity, receives intent when the Activity has already
     * been activated.
     * @param intent
     * @return void
     */
    protected void onNewIntent(Intent intent) {
    	// Passes the incoming intent straight to the wrapper once super has seen it.
    	super.onNewIntent(intent);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onNewIntent", (new Class[] {Intent.class}));
    		InvokeMethod(methName, intent);
	    } catch (Exception e) {
    	}
    	return;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean lReturnValue = super.onOptionsItemSelected(item);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onOptionsItemSelected",
				(new Class[] {MenuItem.class, Boolean.TYPE}));
    		lReturnValue = (Boolean) InvokeMethod(methName, item, lReturnValue);
    	} catch (Exception e) {
    	}
    	return lReturnValue;
    }

    /**
     * Callback for when the menu hides.
     * @param menu
     * @return void
     */
    public void onOptionsMenuClosed(Menu menu) {
    	super.onOptionsMenuClosed(menu);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onOptionsMenuClosed",
    				(new Class[] {Menu.class}));
    		InvokeMethod(methName, menu);
    	} catch (Exception e) {
    	}
    	return;
    }

    public void onPanelClosed(int featureId, Menu menu) {
    	super.onPanelClosed(featureId, menu);

    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onPanelClosed",
							(new Class[] {Integer.TYPE, Menu.class}));
    		InvokeMethod(methName, featureId, menu);
    	} catch (Exception e) {
    	}
    	return;
    }

    /**
     * Runs after super's onPostCreate, so the wrapper sees the activity with its own creation
     * fully finished.
     */
    protected void onPostCreate(Bundle mBundle) {
    	super.onPostCreate(mBundle);
    	try{
    		Method methName = sAndroidActivityWrapperClass.getMethod("onPostCreate",
    				(new Class[] {Bundle.class}));
    		InvokeMethod(methName,mBundle);
	    } catch (Exception e) {
	    }
		return;
    }

    protected void onPostResume() {
    	super.onPostResume();
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onPostResume");
    		InvokeMethod( methName);
	    } catch (Exception e) {
	    }
		return;
    }

    protected void onPrepareDialog(int id, Dialog dialog) {
    	super.onPrepareDialog(id, dialog);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onPrepareDialog",
    				(new Class[] {Integer.TYPE, Dialog.class}));
    		InvokeMethod(methName, id, dialog);
    	} catch (Exception e) {

		}
    	return;
    }

    /**
     * The Bundle overload of onPrepareDialog maps to a three-parameter wrapper method, separate
     * from the two-parameter one above.
     */
    protected void onPrepareDialog(int id, Dialog dialog, Bundle b) {
    	super.onPrepareDialog(id, dialog, b);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onPrepareDialog",
					(new Class[] {Integer.TYPE, Dialog.class , Bundle.class}));
    		InvokeMethod(methName,id, dialog, b);
    	} catch (Exception e) {

	    }
    	return;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
    	boolean mReturnValue = super.onPrepareOptionsMenu(menu) ;
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onPrepareOptionsMenu",
    				(new Class[] { Menu.class, Boolean.TYPE }));
    		mReturnValue = (Boolean) InvokeMethod(methName, menu, mReturnValue);
    	} catch (Exception e) {

	    }

		return mReturnValue;

    }

    /**
     * Same boolean pattern, with the feature id, view and menu passed ahead of super's answer.
     */
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
    	boolean mReturnValue = super.onPreparePanel(featureId, view, menu);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onPreparePanel",
						(new Class[] {Integer.TYPE,View.class, Menu.class, Boolean.TYPE}));
    		mReturnValue = (Boolean) InvokeMethod(methName, featureId, view, menu, mReturnValue);
    	} catch (Exception e) {
    	}

    	return mReturnValue;

    }

    public void onRestart() {
    	super.onRestart();
    	try {
    		// Guarded by the flag, like onPause and onResume.
    		if(sRuntimeClassesLoaded)
    		{
    			Method methName = sAndroidActivityWrapperClass.getMethod("onRestart");
    			InvokeMethod(methName);
    		}
    	} catch (Exception e) {
    	}
    	return;
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onRestoreInstanceState",(new Class[] {Bundle.class}));
    		InvokeMethod(methName,savedInstanceState);
	    } catch (Exception e) {
	    }
	    return;
    }

    /**
     * The wrapper receives super's retained object, and its return value is what this method hands
     * back to the platform to keep.
     */
    public Object onRetainNonConfigurationInstance() {
    	Object mObject = super.onRetainNonConfigurationInstance();
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onRetainNonConfigurationInstance", (new Class[] {Object.class}));
    		mObject = InvokeMethod(methName, mObject);
    	} catch (Exception e) {
    	}
		return mObject;
    }

    /**
     * Runs after super has written the activity's own state into outstate, so the wrapper adds its
     * entries to the same bundle.
     */
    protected void onSaveInstanceState(Bundle outstate) {
    	super.onSaveInstanceState(outstate);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onSaveInstanceState", new Class[] {Bundle.class});
    		InvokeMethod(methName,outstate);
    	} catch (Exception e) {
    	}
    	return;
    }

    public boolean onSearchRequested() {
    	
    	boolean mReturnValue = super.onSearchRequested();
    	try {
    		
    		// The wrapper method takes only super's answer, since search requests carry no
    		// arguments.
    		Method methName = sAndroidActivityWrapperClass.getMethod("onSearchRequested", (new Class[] {Boolean.TYPE}));
    		mReturnValue = (Boolean)InvokeMethod(methName, mReturnValue);
    	} catch (Exception e) {
    	}
		return mReturnValue;
	}

    public void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onAttachedToWindow");
    		InvokeMethod(methName);
    	} catch (Exception e) {
    	}
    	return;
    }    

    public void onBackPressed() {
    	// super runs first, so the default back handling has already happened before the wrapper
    	// hears of it.
    	super.onBackPressed();
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onBackPressed");
    		InvokeMethod(methName);
    	} catch (Exception e) {
    	}
    	return;
    }
    
    public void onUserInteraction() {
    	super.onUserInteraction();
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onUserInteraction");
    		InvokeMethod(methName);
    	} catch (Exception e) {
    	}
    	return;
    }

    protected void onTitleChanged(CharSequence title, int color) {
    	super.onTitleChanged(title, color);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onTitleChanged",(new Class[] {CharSequence.class, Integer.TYPE}));
    		InvokeMethod(methName,title, color);
    	} catch (Exception e) {
    	}
    	return;
    }

    /**
     * Touch and trackball events follow the boolean pattern: the MotionEvent and super's answer go
     * in, and the wrapper's Boolean comes out.
     */
    public boolean onTouchEvent(MotionEvent event) {
    	boolean mReturnValue = super.onTouchEvent(event);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onTouchEvent", (new Class[] {MotionEvent.class, Boolean.TYPE}));
    		mReturnValue = (Boolean)InvokeMethod(methName, event, mReturnValue);
	    } catch (Exception e) {

	    }
		return mReturnValue;
    }

    public boolean onTrackballEvent(MotionEvent event) {
    	boolean mReturnValue = super.onTrackballEvent(event);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onTrackballEvent", (new Class[] {MotionEvent.class, Boolean.TYPE}));
    		mReturnValue = (Boolean)InvokeMethod(methName, event, mReturnValue);
	    } catch (Exception e) {
	    }
		return mReturnValue;
    }

    protected void onUserLeaveHint() {
    	super.onUserLeaveHint();
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onUserLeaveHint");
    		InvokeMethod(methName);
    	} catch (Exception e) {
    	}
    }
    
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
    	super.onWindowAttributesChanged(params);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onWindowAttributesChanged", (new Class[] {WindowManager.LayoutParams.class}));
    		InvokeMethod(methName, params);
    	} catch (Exception e) {
    	}
    	return;
    }

    /**
     * hasFocus is autoboxed and matched against the wrapper's primitive boolean parameter.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	try {
    		Method methName = sAndroidActivityWrapperClass.getMethod("onWindowFocusChanged", new Class[] {Boolean.TYPE});
    		InvokeMethod(methName, hasFocus);
    	} catch (Exception e) {
    	}
    	return;
    }


    private static final String LOG_TAG = "AppEntry";

    /**
     * Set true by either loader once the wrapper class is in hand. It is static, so it lasts for
     * the life of the process and later instances skip loading. InvokeMethod and several overrides
     * test it before calling into the wrapper.
     */
    private static boolean sRuntimeClassesLoaded = false;

    /**
     * The wrapper class, from either Class.forName or the DexClassLoader. It stays null until a
     * load succeeds; until then getMethod calls on it throw and are caught.
     */
    private static Class<?> sAndroidActivityWrapperClass;

    /**
     * The wrapper instance made by createActivityWrapper and the receiver of every reflective
     * call. It is static, so a later instance's startup replaces it.
     */
    private static Object  sAndroidActivityWrapper = null;

    /**
     * Keeps the DexClassLoader for the installed runtime in a static field, next to the class it
     * loaded.
     */
    private static DexClassLoader sDloader;


    /**
     * Package name of the separately installed runtime. It is used for the installed check, the
     * storage check, the package context, the service bind and the default market URL.
     */
    private static String RUNTIME_PACKAGE_ID = "com.adobe.air";

    /**
     * Fully qualified name of the app's generated resource class, handed to ResourceIdMap so ids
     * can be looked up by name.
     */
    private static final String RESOURCE_CLASS = "air.coldwired.gravityburstfull.R";


    /**
     * The resource names below use a type.name form that ResourceIdMap resolves; both runtime
     * dialogs share all four.
     */
    private static final String RESOURCE_TEXT_RUNTIME_REQUIRED = "string.text_runtime_required";

    private static final String RESOURCE_TITLE_ADOBE_AIR = "string.title_adobe_air";

    private static final String RESOURCE_BUTTON_INSTALL = "string.button_install";
    private static final String RESOURCE_BUTTON_EXIT = "string.button_exit";
}
