/*
 * Receives each package installer status callback, saves a matching string resource under the
 * "installationStatus" key through AppUtils, and stops itself. A pending-user-action status
 * instead records "waiting" and launches the confirmation activity carried in the intent, but only
 * if it resolves to another package. The service binds to no client and returns START_NOT_STICKY,
 * so the system does not restart it after it is killed.
 */
package com.welnora.editor.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.IBinder;

import e8.AppUtils;

public class InstallerService extends Service {
  @Override
  public final IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public final int onStartCommand(Intent intent, int flags, int startId) {
    // A missing status extra reads as -999, which matches none of the named codes and falls
    // through to the generic failure string.
    int status = intent.getIntExtra("android.content.pm.extra.STATUS", -999);
    if (status != PackageInstaller.STATUS_PENDING_USER_ACTION) {
      if (status != PackageInstaller.STATUS_SUCCESS) {
        if (status != PackageInstaller.STATUS_FAILURE_BLOCKED) {
          if (status != PackageInstaller.STATUS_FAILURE_ABORTED) {
            if (status != PackageInstaller.STATUS_FAILURE_INVALID) {
              if (status != PackageInstaller.STATUS_FAILURE_CONFLICT) {
                if (status != PackageInstaller.STATUS_FAILURE_STORAGE) {
                  if (status != PackageInstaller.STATUS_FAILURE_INCOMPATIBLE) {
                    // The fallback covers STATUS_FAILURE and any code not handled above.
                    AppUtils.saveString(this, "installationStatus", getString(2131886371));
                  } else {
                    AppUtils.saveString(this, "installationStatus", getString(2131886372));
                  } 
                } else {
                  AppUtils.saveString(this, "installationStatus", getString(2131886373));
                } 
              } else {
                AppUtils.saveString(this, "installationStatus", getString(2131886370));
              } 
            } else {
              AppUtils.saveString(this, "installationStatus", getString(2131886368));
            } 
          } else {
            AppUtils.saveString(this, "installationStatus", getString(2131886367));
          } 
        } else {
          AppUtils.saveString(this, "installationStatus", getString(2131886369));
        } 
      } else {
        AppUtils.saveString(this, "installationStatus", getString(2131886374));
      } 
    } else {
      // User confirmation is required; launch the system's confirmation screen
      AppUtils.saveString(this, "installationStatus", "waiting");
      Intent confirmIntent = intent.getParcelableExtra("android.intent.extra.INTENT");
      // An intent that resolves to no activity, or to an activity in this app's own package, is
      // skipped, and the status stays at "waiting".
      if (confirmIntent != null && !targetsOwnPackage(confirmIntent)) {
        // Removing the URI grant flags means the launched activity receives no URI permissions
        // through this intent.
        confirmIntent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        // This flag is needed because the activity is started from a Service rather than from an
        // activity context.
        confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
          // A failed launch is ignored; the service still stops below.
          startActivity(confirmIntent);
        } catch (Exception exception) {}
      } 
    } 
    stopSelf();
    return START_NOT_STICKY;
  }

  private boolean targetsOwnPackage(Intent target) {
    ComponentName component = target.resolveActivity(getPackageManager());
    return component == null || getPackageName().equals(component.getPackageName());
  }
}
