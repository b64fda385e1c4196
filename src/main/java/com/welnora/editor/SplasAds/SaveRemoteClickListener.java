package com.welnora.editor.SplasAds;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welnora.editor.MainActivity2;

import app.ads.splash.StartupActivity;
import app.ads.splash.StringPair;

/**
 * Saves the chosen remote under the name in the name field, as typed or as a room button set it.
 */
public final class SaveRemoteClickListener implements View.OnClickListener {
    public final RemoteSelectActivity owner;

    public SaveRemoteClickListener(RemoteSelectActivity remotePhone) {
        owner = remotePhone;
    }

    @Override
    public final void onClick(View view) {
        owner.savedRemoteName = owner.nameEditText.getText().toString();
        // Adding at index size() appends to the end of the shared list. The pair is (modeSuffix,
        // savedRemoteName).
        MainActivity2.dataList.add(MainActivity2.dataList.size(), new StringPair(owner.modeSuffix, owner.savedRemoteName));
        // Stored as the category listeners store it.
        owner.getSharedPreferences("sharedPrefIncomeCategoryList", Context.MODE_PRIVATE).edit().putString("incomeCategoryList", StringPair.toJson(MainActivity2.dataList)).apply();
        Intent intent = new Intent(owner, StartupActivity.class);
        // StartupActivity gets remoteLabel under "remote_name", the same key this screen reads on
        // launch.
        intent.putExtra("remote_name", owner.remoteLabel);
        owner.startActivity(intent);
    }
}
