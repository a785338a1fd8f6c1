package app.pkgverify;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Package lookups that AppEntry makes before it loads another package's code.
 */
public class PackageVerifier
{
    /**
     * Returns the installed package's info. Throws NameNotFoundException when the package is not
     * installed.
     */
    public static PackageInfo getPackageInfoSafe(PackageManager pm, String packageName, int flags)
        throws PackageManager.NameNotFoundException
    {
        return pm.getPackageInfo(packageName, flags);
    }
}
