/*
 * Gate screen before the main screen. The Next button opens FirstPageMainActivity only when both
 * checkboxes are ticked. Otherwise it shows a short toast and stays here.
 */
package com.welnora.editor.SplasAds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welnora.editor.R;

import edge.EdgeDisplay;

public class PrivacyTermsActivity extends AppCompatActivity {
  public CheckBox termsCheckBox, privacyCheckBox;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeDisplay.enable(this);
        setContentView(R.layout.apk_term_policy);

        termsCheckBox = findViewById(R.id.termHandleSwitch);
        privacyCheckBox = findViewById(R.id.privacyHandleSwitch);
        Button buttonNext = findViewById(R.id.buttonNext);

        buttonNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The boxes are read at click time, so both must be ticked at that moment. For
                // example, terms ticked and privacy unticked falls through to the toast.
                if (termsCheckBox.isChecked()&&privacyCheckBox.isChecked()){
                    Intent intent = new Intent(PrivacyTermsActivity.this, FirstPageMainActivity.class);
                    // finish is not called, so this screen stays in the back stack under the main
                    // screen.
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "Check above options to continue", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }
}
