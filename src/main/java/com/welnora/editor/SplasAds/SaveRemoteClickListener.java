package com.welnora.editor.SplasAds;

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
        RemoteSelectActivity remotePhone = owner;
        remotePhone.savedRemoteName = remotePhone.nameEditText.getText().toString();
        // Adding at index size() appends to the end of the shared list. The pair is (modeSuffix,
        // savedRemoteName).
        MainActivity2.dataList.add(MainActivity2.dataList.size(), new StringPair(remotePhone.modeSuffix, remotePhone.savedRemoteName));
        // Stored as the category listeners store it.
        remotePhone.getSharedPreferences("sharedPrefIncomeCategoryList", 0).edit().putString("incomeCategoryList", StringPair.toJson(MainActivity2.dataList)).apply();
        Intent intent = new Intent(remotePhone, (Class<?>) StartupActivity.class);
        // StartupActivity gets remoteLabel under "remote_name", the same key this screen reads on
        // launch.
        intent.putExtra("remote_name", remotePhone.remoteLabel);
        remotePhone.startActivity(intent);
    }
}
