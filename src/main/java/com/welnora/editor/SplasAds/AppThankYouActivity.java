/*
 * Shows a screen with no click handling. It turns on edge-to-edge drawing before inflating
 * app_source_details, then gives one view, found by its raw resource ID, an InsetsHandler through
 * ViewHelper so that view receives window insets.
 */
package com.welnora.editor.SplasAds;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.welnora.editor.R;

import compat.ViewHelper;
import edge.EdgeDisplay;
import insets.InsetsHandler;

public class AppThankYouActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeDisplay.enable(this);
        setContentView(R.layout.app_source_details);

        View view = findViewById(2131362279);
        InsetsHandler insetsListener = new InsetsHandler();
        ViewHelper.InsetsImpl.setInsetsListener(view, insetsListener);
    }
}
