/*
 * A shared click listener in which actionType picks the branch and target is cast to the type that
 * branch needs. Case 0 opens a web address with ACTION_VIEW, and cases 1 and 2 forward the click
 * to a_2.c or to k_2's u. Case 3 starts DocumentationActivity, case 4 closes the image viewer, and
 * any other value performs back on the search screen.
 */
package app.ui.listeners;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welnora.editor.activities.DocumentationActivity;
import com.welnora.editor.activities.ImageViewActivity;

import in.sunilpaulmathew.crashreporter.Activities.CrashReporterActivity;

import m3.k_2;

import ui.LauncherActivity;
import ui.SearchActivity;

public final class NavigationClickListener implements View.OnClickListener {
    public final int actionType;
    public final Object target;

    public NavigationClickListener(int actionType, Object target) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (this.actionType) {
            case 0:
                Context cra = (CrashReporterActivity) this.target;
                // If no app can handle the view intent, ActivityNotFoundException is caught and
                // the click has no effect.
                try {
                    cra.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://crashreporter.example/")));
                } catch (ActivityNotFoundException e) {
                    // Do nothing
                }
                break;
            case 1:
                com.applovin.impl.mediation.debugger.ui.testmode.a_2 owner =
                        (com.applovin.impl.mediation.debugger.ui.testmode.a_2) this.target;
                com.applovin.impl.mediation.debugger.ui.testmode.a_2.c(owner, view);
                break;
            case 2:
                k_2 component = (k_2) this.target;
                component.u();
                break;
            case 3:
                LauncherActivity launcherActivity = (LauncherActivity) this.target;
                // The launcher is not finished, so back returns to it from the documentation
                // screen.
                launcherActivity.startActivity(new Intent(launcherActivity, DocumentationActivity.class));
                break;
            case 4:
                ImageViewActivity vImage = (ImageViewActivity) this.target;
                vImage.finish();
                break;
            default:
                // Every actionType from 5 up, and any negative value, lands here, so the target
                // must then be a SearchActivity.
                SearchActivity searchview = (SearchActivity) this.target;
                searchview.onBackPressed();
                break;
        }
    }
}
