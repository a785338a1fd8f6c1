package air.coldwired.gravityburstfull;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, not a test: runs AppEntry as a device starts an app (create, start, post-create,
 * resume, then pause, stop, destroy) and prints what the app and the runtime logged and any
 * dialog on screen.
 * Run it with: mvn -q test-compile surefire:test@start
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start()
    {
        // setup runs create, start, post-create and resume. Idling then runs work posted to the
        // main looper, such as a service connection or the dialog's display.
        ActivityController<AppEntry> app = Robolectric.buildActivity(AppEntry.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // No dialog is shown when the runtime loads.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle());
            System.out.println("  " + shadowOf(dialog).getMessage());
            System.out.println("  [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
                    + "] [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        }
        app.pause().stop().destroy();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("StartupTime1") || item.tag.equals("AndroidActivityWrapper")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}
