/*
 * Runs the startup screen. onCreate sets up the title fonts, asks for any missing storage
 * permissions and starts a four-second animation that counts from 0 to 100 and feeds
 * ProgressAnimatorListener. The permission answer arrives in onRequestPermissionsResult, which
 * closes the screen if either permission is refused. A ConnectivityReceiver is created and
 * registered in each onResume and unregistered in onPause, so it gets broadcasts only while the
 * screen is in front.
 */
package app.ads.splash;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welnora.editor.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class StartupActivity extends AppCompatActivity {
    public ConnectivityReceiver connectivityReceiver;
    public ProgressBar progressBar;
    public TextView titleView;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_startup);
        ((TextView) findViewById(R.id.appName)).setTypeface(Typeface.createFromAsset(getAssets(), "JosefinSans-Regular.ttf"));
        this.progressBar = findViewById(R.id.progressBar);
        this.titleView = findViewById(R.id.titleText);
        this.titleView.setTypeface(Typeface.createFromAsset(getAssets(), "JosefinSans-Regular.ttf"));
        // missingPermissions holds the permissions to request; permissionNames gets a readable
        // label only for a missing permission whose rationale check returns false.
        ArrayList<String> missingPermissions = new ArrayList<>();
        ArrayList<String> permissionNames = new ArrayList<>();
        // Any result other than PERMISSION_GRANTED counts as missing.
        if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add("android.permission.READ_EXTERNAL_STORAGE");
            if (!shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
                permissionNames.add("Read Storage");
            }
        }
        if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            if (!shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                permissionNames.add("Write Storage");
            }
        }
        // Nothing is requested when both permissions are already granted; 111 is the code that
        // onRequestPermissionsResult matches.
        if (missingPermissions.size() > 0) {
            requestPermissions(missingPermissions.toArray(new String[0]), 111);
        }
        // The animator runs from 0 to 100 over 4000 ms and passes each update to
        // ProgressAnimatorListener.
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.addUpdateListener(new ProgressAnimatorListener(this));
        animator.setDuration(4000L);
        animator.start();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // This unregisters the receiver that onResume registered; the two calls must stay paired,
        // because unregistering a receiver that is not registered throws.
        unregisterReceiver(this.connectivityReceiver);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code go to the superclass untouched.
        if (requestCode != 111) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Both permissions start out as granted, so one missing from this result, for example one
        // granted earlier and never requested, cannot cause a refusal.
        HashMap<String, Integer> results = new HashMap<>();
        results.put("android.permission.WRITE_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
        results.put("android.permission.READ_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
        // The loop treats permissions and grantResults as parallel arrays of equal length.
        for (int index = 0; index < permissions.length; index++) {
            results.put(permissions[index], grantResults[index]);
        }
        // Example: if only READ was requested and comes back denied, its entry is not
        // PERMISSION_GRANTED, so the toast shows and the activity finishes.
        if (results.get("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || results.get("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each resume makes a new receiver and gives it this activity before registering it.
        this.connectivityReceiver = new ConnectivityReceiver();
        this.connectivityReceiver.activity = this;
        registerReceiver(this.connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }
}
