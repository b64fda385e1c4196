/*
 * Lets the user name a new remote: the base name arrives under "remote_name", the name field
 * starts as that base plus " Phone ", and six option buttons each rewrite the field and set
 * remoteLabel and modeSuffix. The save control then reads those fields and the field's current
 * text. baseRemoteName is kept across recreation through onSaveInstanceState.
 */
package com.welnora.editor.SplasAds;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import helper.ActivityHelper;

public class RemoteSelectActivity extends AppCompatActivity {
    public LinearLayout bathroomButton;
    /**
     * May be null when launched without extras; string concatenation then shows "null Phone " in
     * the field.
     */
    public String baseRemoteName;
    public LinearLayout bedroomButton;
    public EditText nameEditText;
    public LinearLayout officeButton;
    public LinearLayout livingRoomButton;
    public LinearLayout homeTheaterButton;
    public LinearLayout plainPhoneButton;
    /**
     * Both stay null until an option button is clicked, and the save listener uses them as they
     * are.
     */
    public String remoteLabel;
    public String modeSuffix;
    /**
     * Set only by the save listener, from the field text at the moment of the click.
     */
    public String savedRemoteName;
    public RelativeLayout saveButton;

    @Override
    public final void onCreate(Bundle bundle) {
        String string;
        super.onCreate(bundle);
        ActivityHelper.setUp(this);
        String s = "remote_name";
        setContentView(2131558449);
        if (bundle == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                string = extras.getString(s);
            } else {
                string = null;
            }
        } else {
            string = (String) bundle.getSerializable(s);
        }
        this.baseRemoteName = string;
        this.nameEditText = findViewById(2131362530);
        // The same text the plain phone button writes back, so clicking that button restores this
        // start value.
        this.nameEditText.setText(baseRemoteName + " Phone ");
        findViewById(2131361945).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                RemoteSelectActivity.this.onBackPressed();
            }
        });
        plainPhoneButton = findViewById(2131362078);
        bedroomButton = findViewById(2131361956);
        livingRoomButton = findViewById(2131362270);
        bathroomButton = findViewById(2131361954);
        homeTheaterButton = findViewById(2131362707);
        officeButton = findViewById(2131362454);
        saveButton = findViewById(2131362534);
        plainPhoneButton.setOnClickListener(new PlainPhoneClickListener(this));
        bedroomButton.setOnClickListener(new BedroomClickListener(this));
        livingRoomButton.setOnClickListener(new LivingRoomClickListener(this));
        bathroomButton.setOnClickListener(new BathroomClickListener(this));
        homeTheaterButton.setOnClickListener(new HomeTheaterClickListener(this));
        officeButton.setOnClickListener(new OfficeClickListener(this));
        saveButton.setOnClickListener(new SaveRemoteClickListener(this));
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate after recreation.
        outState.putSerializable("remote_name", baseRemoteName);
    }
}
