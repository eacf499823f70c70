/*
 * Part of the device stand-in (see StartRun): on a phone the installer gives every package its
 * signing certificate; Robolectric's package manager gives none. This shadow answers GET_SIGNATURES
 * with one certificate per package, so the app's signature hash (AppSignatureHelper) can be made.
 * Registered for the tests and the start in src/test/resources/robolectric.properties.
 */
package start;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class SignedPackageManager extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        PackageInfo info = super.getPackageInfo(packageName, flags);
        if ((flags & PackageManager.GET_SIGNATURES) != 0 && info.signatures == null) {
            info.signatures = new Signature[]{new Signature(packageName.getBytes())};
        }
        return info;
    }
}
