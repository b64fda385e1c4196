/*
 * Shows one remote screen whose title comes from the "remote_name" value passed in the intent or
 * kept across recreation. A RemotePanel gets fresh content, and its twelve keys answer a tap only
 * with a vibration. onCreate builds the panel before wiring those keys, since the keys are looked
 * up inside the panel's inflated content. A second group of buttons, icons and containers found
 * through the activity each get a listener from app.ads.splash that is handed this activity. The
 * remotePanel field is shared with onBackPressed, and remoteName is shared with
 * onSaveInstanceState.
 */
package com.welnora.editor.SplasAds;

import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import helper.ActivityHelper;

import haptics.HapticEffects;

import panel.RemotePanel;

import app.ads.splash.InputButtonClickListener;
import app.ads.splash.NavButtonClickListener;
import app.ads.splash.DpadButtonClickListener;
import app.ads.splash.ChannelButtonClickListener;
import app.ads.splash.MenuButtonClickListener;
import app.ads.splash.HomeButtonClickListener;
import app.ads.splash.SourceButtonClickListener;
import app.ads.splash.PlayButtonClickListener;
import app.ads.splash.PowerButtonClickListener;
import app.ads.splash.VolumeButtonClickListener;
import app.ads.splash.GuideContainerClickListener;
import app.ads.splash.ChannelContainerClickListener;
import app.ads.splash.LowerContainerClickListener;
import app.ads.splash.CastIconClickListener;
import app.ads.splash.SettingsIconClickListener;
import app.ads.splash.InfoIconClickListener;
import app.ads.splash.OptionsIconClickListener;
import app.ads.splash.RecordButtonClickListener;
import app.ads.splash.MuteContainerClickListener;
import app.ads.splash.NumpadContainerClickListener;
import app.ads.splash.TopContainerClickListener;
import app.ads.splash.SideContainerClickListener;
import app.ads.splash.ExtraContainerClickListener;
import app.ads.splash.BottomContainerClickListener;

/**
 * All fields are public and assigned only in onCreate, so they are null before it runs.
 */
public class RemoteActivity extends AppCompatActivity {
     /**
      * Containers found through the activity; each gets a click listener at the end of onCreate.
      */
     public RelativeLayout            bottomContainer, channelContainer, extraContainer, guideContainer, lowerContainer, muteContainer, numpadContainer, sideContainer, topContainer;
     /**
      * Icons found through the activity, wired the same way as the containers.
      */
     public ImageView                 castIcon, infoIcon, optionsIcon, settingsIcon;
     /**
      * Button rows looked up by ID and given listeners at the end of onCreate.
      */
     public LinearLayout              channelButton, dpadButton, homeButton, inputButton, menuButton, navButton, playButton, powerButton, recordButton, sourceButton, volumeButton;
     /**
      * Built once per onCreate; onBackPressed reads its dialog, so a back press relies on onCreate
      * having finished.
      */
     public RemotePanel remotePanel;
     /**
      * Shared by all twelve panel key handlers, which read it at tap time rather than when they
      * are created.
      */
     public Vibrator vibrator;
    /**
     * The title string, kept so onSaveInstanceState can write it under "remote_name"; it is null
     * when the launch intent carries no extras.
     */
    public String remoteName;

    @Override
    public final void onBackPressed() {
        // The panel dialog is dismissed before super.onBackPressed() runs the default back
        // handling; the back view wired in onCreate also comes through here.
        remotePanel.dialog.dismiss();
        super.onBackPressed();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // super runs first so the framework's own view state goes into the bundle, and the name is
        // added to that same bundle.
        super.onSaveInstanceState(outState);
        // Read back in onCreate after recreation.
        outState.putSerializable("remote_name", remoteName);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Stays null unless one of the branches below finds a name.
        String string = null;
        super.onCreate(savedInstanceState);
        ActivityHelper.setUp(this);
        // The same key onSaveInstanceState writes, and the one RemoteSelectActivity and
        // SaveRemoteClickListener use for the name extra.
        String s = "remote_name";
        setContentView(2131558448);
        // A fresh launch reads the name from the intent extras. A recreated activity reads it from
        // saved state under the same "remote_name" key. The name is shown as the title.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // With no extras at all the name stays null; getString also gives null when the key is
            // absent.
            if (extras != null) {
                string = extras.getString(s);
            }
        } else {
            // The cast matches onSaveInstanceState, which stores the String with putSerializable.
            string = (String) savedInstanceState.getSerializable(s);
        }

        // This view calls onBackPressed, so it dismisses the panel dialog exactly as the system
        // back action does.
        findViewById(2131361945).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onBackPressed();
            }
        });
        this.vibrator = (Vibrator) getSystemService("vibrator");
        // The panel is given this activity; its container is then cut back to its first child
        // before the new content goes in.
        RemotePanel panel = new RemotePanel(this);
        this.remotePanel = panel;
        // Walks from the last child down to index 1, so index 0 is kept and no removal shifts an
        // index still to visit; with three children it removes 2 then 1, with zero or one it
        // removes none.
        for (int i = panel.container.getChildCount() - 1; i >= 1; i--) {
            panel.container.removeViewAt(i);
        }
        // Inflated with a null parent, so the view is not attached yet and the addView below is
        // what places it.
        View contentView = View.inflate(panel.context, 2131558509, null);
        panel.contentView = contentView;
        // Trims the container back to its first child again just before the add, so afterwards it
        // holds at most two children: the kept first child and this content.
        for (int i = panel.container.getChildCount() - 1; i >= 1; i--) {
            panel.container.removeViewAt(i);
        }
        panel.container.addView(contentView);
        panel.contentView = contentView;
        // Lookups on vidPhone search only the inflated panel content; an ID that is not inside it
        // gives null there, and the setOnClickListener call on that result throws.
        View vidPhone = this.remotePanel.contentView;
        // The title view, by contrast, is looked up through the activity rather than vidPhone.
        TextView textView = findViewById(2131362532);
        // Stored so a later recreation restores the same title through onSaveInstanceState.
        remoteName = string;
        textView.setText(string);
        // vibrate(VibrationEffect) exists only from Android 8.0 (O), so it uses
        // HapticEffects.defaultEffect() there. Older versions take a duration in milliseconds,
        // here 500 ms, which is half a second.
        vidPhone.findViewById(2131362460).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    RemoteActivity.this.vibrator.vibrate(HapticEffects.defaultEffect());
                } else {
                    // vibrate(long) is deprecated from API 26, so only older devices reach this
                    // call.
                    RemoteActivity.this.vibrator.vibrate(500);
                }

            }
        });
        // Each key has its own anonymous listener with an identical body; changing the feedback
        // means editing all twelve.
        vidPhone.findViewById(2131362731).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    RemoteActivity.this.vibrator.vibrate(HapticEffects.defaultEffect());
                } else {
                    RemoteActivity.this.vibrator.vibrate(500);
                }

            }
        });
        vidPhone.findViewById(2131362708).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    RemoteActivity.this.vibrator.vibrate(HapticEffects.defaultEffect());
                } else {
                    RemoteActivity.this.vibrator.vibrate(500);
                }

            }
        });
        vidPhone.findViewById(2131362173).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    RemoteActivity.this.vibrator.vibrate(HapticEffects.defaultEffect());
                } else {
                    RemoteActivity.this.vibrator.vibrate(500);
                }

            }
        });
        vidPhone.findViewById(2131362167).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    RemoteActivity.this.vibrator.vibrate(HapticEffects.defaultEffect());
                } else {
                    RemoteActivity.this.vibrator.vibrate(500);
                }

            }
        });
        vidPhone.findViewById(2131362600).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    RemoteActivity.this.vibrator.vibrate(HapticEffects.defaultEffect());
                } else {
                    RemoteActivity.this.vibrator.vibrate(500);
                }

            }
        });
        vidPhone.findViewById(2131362588).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    RemoteActivity.this.vibrator.vibrate(HapticEffects.defaultEffect());
                } else {
                    RemoteActivity.this.vibrator.vibrate(500);
                }

            }
        });
        vidPhone.findViewById(2131362131).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    RemoteActivity.this.vibrator.vibrate(HapticEffects.defaultEffect());
                } else {
                    RemoteActivity.this.vibrator.vibrate(500);
                }

            }
        });
        vidPhone.findViewById(2131362429).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    RemoteActivity.this.vibrator.vibrate(HapticEffects.defaultEffect());
                } else {
                    RemoteActivity.this.vibrator.vibrate(500);
                }

            }
        });
        vidPhone.findViewById(2131362642).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    RemoteActivity.this.vibrator.vibrate(HapticEffects.defaultEffect());
                } else {
                    RemoteActivity.this.vibrator.vibrate(500);
                }

            }
        });
        vidPhone.findViewById(2131362766).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    RemoteActivity.this.vibrator.vibrate(HapticEffects.defaultEffect());
                } else {
                    RemoteActivity.this.vibrator.vibrate(500);
                }

            }
        });
        vidPhone.findViewById(2131362193).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    RemoteActivity.this.vibrator.vibrate(HapticEffects.defaultEffect());
                } else {
                    RemoteActivity.this.vibrator.vibrate(500);
                }

            }
        });
        // These controls come from the activity layout, unlike the panel keys above. Each field's
        // type must match the view type declared in that layout, or launch fails with a
        // ClassCastException.
        this.inputButton = findViewById(2131362244);
        // Each lookup is stored in a field before any listener is set; an ID missing from the
        // layout leaves its field null, and the matching setOnClickListener call below throws.
        this.navButton = findViewById(2131361987);
        this.dpadButton = findViewById(2131362000);
        this.channelButton = findViewById(2131361994);
        this.menuButton = findViewById(2131361983);
        this.homeButton = findViewById(2131361982);
        this.sourceButton = findViewById(2131361990);
        this.playButton = findViewById(2131361988);
        this.powerButton = findViewById(2131361978);
        this.volumeButton = findViewById(2131361985);
        // setOnClickListener also makes a view clickable, so these containers react to taps across
        // their whole area.
        this.guideContainer = findViewById(2131361992);
        this.channelContainer = findViewById(2131361980);
        this.lowerContainer = findViewById(2131361995);
        // The icons likewise become clickable once their listeners are attached below.
        this.castIcon = findViewById(2131361993);
        this.settingsIcon = findViewById(2131361984);
        this.infoIcon = findViewById(2131361981);
        this.optionsIcon = findViewById(2131361991);
        this.recordButton = findViewById(2131361989);
        this.muteContainer = findViewById(2131361979);
        this.numpadContainer = findViewById(2131361986);
        this.topContainer = findViewById(2131361996);
        this.sideContainer = findViewById(2131361997);
        this.extraContainer = findViewById(2131361999);
        this.bottomContainer = findViewById(2131361998);
        // Each control gets a new listener instance built with this activity; all lookups above
        // finish before the first one is created.
        this.inputButton.setOnClickListener(new InputButtonClickListener(this));
        this.navButton.setOnClickListener(new NavButtonClickListener(this));
        this.dpadButton.setOnClickListener(new DpadButtonClickListener(this));
        this.channelButton.setOnClickListener(new ChannelButtonClickListener(this));
        this.menuButton.setOnClickListener(new MenuButtonClickListener(this));
        this.homeButton.setOnClickListener(new HomeButtonClickListener(this));
        this.sourceButton.setOnClickListener(new SourceButtonClickListener(this));
        this.playButton.setOnClickListener(new PlayButtonClickListener(this));
        this.powerButton.setOnClickListener(new PowerButtonClickListener(this));
        this.volumeButton.setOnClickListener(new VolumeButtonClickListener(this));
        this.guideContainer.setOnClickListener(new GuideContainerClickListener(this));
        this.channelContainer.setOnClickListener(new ChannelContainerClickListener(this));
        this.lowerContainer.setOnClickListener(new LowerContainerClickListener(this));
        this.castIcon.setOnClickListener(new CastIconClickListener(this));
        this.settingsIcon.setOnClickListener(new SettingsIconClickListener(this));
        this.infoIcon.setOnClickListener(new InfoIconClickListener(this));
        this.optionsIcon.setOnClickListener(new OptionsIconClickListener(this));
        this.recordButton.setOnClickListener(new RecordButtonClickListener(this));
        this.muteContainer.setOnClickListener(new MuteContainerClickListener(this));
        this.numpadContainer.setOnClickListener(new NumpadContainerClickListener(this));
        this.topContainer.setOnClickListener(new TopContainerClickListener(this));
        this.sideContainer.setOnClickListener(new SideContainerClickListener(this));
        this.extraContainer.setOnClickListener(new ExtraContainerClickListener(this));
        // After this last listener every field of the class has been assigned, provided each
        // lookup found its view.
        this.bottomContainer.setOnClickListener(new BottomContainerClickListener(this));
    }
}
