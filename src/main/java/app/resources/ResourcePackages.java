/*
 * Returns the package that owns a fixed string resource, falling back to the context's own package
 * name when that resource cannot be found.
 */
package app.resources;

import android.content.Context;
import android.content.res.Resources;

public final class ResourcePackages {
    public static String resolvePackageName(Context context) {
        String packageName;
        try {
            packageName = context.getResources().getResourcePackageName(2131951727);
        } catch (Resources.NotFoundException e) {
            packageName = context.getPackageName();
        }
        return packageName;
    }
}
