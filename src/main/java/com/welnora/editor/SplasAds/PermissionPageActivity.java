/*
 * Shows the apk_storage_permission layout edge to edge. It gives one view, found by raw resource
 * ID, an E_2 insets listener through ViewHelper. It requests no permission itself and sets no
 * click handlers.
 */
package com.welnora.editor.SplasAds;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.welnora.editor.R;
import com.applovin.impl.E_2;

import compat.ViewHelper;
import edge.EdgeDisplay;

public class PermissionPageActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeDisplay.enable(this);
        setContentView(R.layout.apk_storage_permission);
        View view = findViewById(2131362279);
        E_2 insetsListener = new E_2(6);
        ViewHelper.InsetsImpl.setInsetsListener(view, insetsListener);
    }
}
