/*
 * Screen listing the static dataList through a CategoryAdapter in a vertical RecyclerView. The add
 * button and the empty-state layout both open SelectTVActivity. Each time the screen comes back,
 * onResume switches between those two and refreshes the adapter. The menu button fades in an
 * overlay holding rate, share and cancel actions, each of which hides it again. Back must be
 * pressed twice within two seconds to leave.
 */
package com.welnora.editor;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.splash.CategoryAdapter;

import com.welnora.editor.SplasAds.SelectTVActivity;

import d.l_2;

import java.util.ArrayList;

public class MainActivity2 extends AppCompatActivity {
    /**
     * Static, so one list lives for the whole process and is shared by every instance; the adapter
     * is given this same list object, not a copy.
     */
    public static final ArrayList dataList = new ArrayList<>();
    public ImageView menuButton;
    public RelativeLayout overlayLayout;
    public boolean exitPending = false;

    public CategoryAdapter adapter;
    public ImageView fabButton;
    public RelativeLayout emptyLayout;

    @Override
    public final void onBackPressed() {
        // A second press while exitPending is still true performs the normal back action.
        if (exitPending) {
            super.onBackPressed();
            return;
        }

        exitPending = true;

        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();


        // The reset is posted on the main looper, the thread that reads exitPending. A press at 0
        // s arms it and one before 2 s exits, while one after 2 s shows the toast again.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                exitPending = false;
            }
        }, 2000);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        l_2.a(this);
        setContentView(R.layout.activity_main2);

        String force = "false";
        if (force.matches("true")) {
            Dialog dialogBuilder = new Dialog(this, R.style.SheetDialog);
            dialogBuilder.setContentView(R.layout.update_dialog);
            dialogBuilder.setCancelable(false);
            dialogBuilder.findViewById(R.id.btnUpDate_dialog).setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(""));
                startActivity(intent);
            });
            dialogBuilder.show();
        }


        overlayLayout = findViewById(R.id.overlay_layout);
        overlayLayout.setVisibility(View.GONE);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);


        adapter = new CategoryAdapter();
        adapter.selectedPosition = -1;
        adapter.items = dataList;
        adapter.context = MainActivity2.this;

        // Vertical and not reversed, so the first list entry is at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        fabButton = findViewById(R.id.fab_add_button);
        emptyLayout = findViewById(R.id.empty_layout);

        menuButton = findViewById(R.id.menu_button);


        // The add button and the empty layout open the same SelectTVActivity screen.
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent i = new Intent(MainActivity2.this, SelectTVActivity.class);
                startActivity(i);
            }
        });

        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent i = new Intent(MainActivity2.this, SelectTVActivity.class);
                startActivity(i);
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                overlayLayout.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(MainActivity2.this, R.anim.fade_in);
                overlayLayout.startAnimation(animation);
            }
        });

        // A tap anywhere on the overlay closes it, as rate, share and cancel also do.
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                overlayLayout.setVisibility(View.GONE);
                Animation animation = AnimationUtils.loadAnimation(MainActivity2.this, R.anim.fade_out);
                overlayLayout.startAnimation(animation);
            }
        });

        findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                overlayLayout.setVisibility(View.GONE);
                String package_name = getPackageName();
                // Builds the store details link from this app's package name, so it needs no
                // hard-coded id.
                Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + package_name));
                startActivity(playStoreIntent);
            }
        });

        findViewById(R.id.shareapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                overlayLayout.setVisibility(View.GONE);

                String shareText = getResources().getString(R.string.shareapptext);
                String packageName = getPackageName();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The link goes on a new line after the shared text resource, and the whole
                // message is sent as plain text with ACTION_SEND.
                shareText = shareText + " \n : https://play.google.com/store/apps/details?id=" + packageName;
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        findViewById(R.id.cancledialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                overlayLayout.setVisibility(View.GONE);

            }
        });

    }

    @Override
    public final void onResume() {
        super.onResume();

        // With 0 items only the empty layout shows; with 1 or more, for example 3, it is hidden
        // and the add button shows instead.
        if (dataList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            fabButton.setVisibility(View.GONE);
        } else if (dataList.size() >= 1) {
            emptyLayout.setVisibility(View.GONE);
            fabButton.setVisibility(View.VISIBLE);
        }

        // Any open overlay is closed whenever the screen returns, such as after the rate, share or
        // SelectTVActivity screens.
        overlayLayout.setVisibility(View.GONE);

        // Redraws the whole list, since entries may have changed while another screen was on top.
        adapter.notifyDataSetChanged();
    }

}
