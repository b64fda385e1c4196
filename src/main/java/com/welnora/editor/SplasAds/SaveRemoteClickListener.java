package com.welnora.editor.SplasAds;

import util.StringHelper;

import android.content.Intent;
import android.view.View;

import com.welnora.editor.MainActivity2;

import app.ads.splash.StartupActivity;
import app.ads.splash.StringPair;

/**
 * Saves the chosen remote. savedRemoteName is built from baseRemoteName and " Phone" whatever room
 * was picked, so the room shows only in modeSuffix and remoteLabel.
 */
public final class SaveRemoteClickListener implements View.OnClickListener {
    public final RemoteSelectActivity owner;

    public SaveRemoteClickListener(RemoteSelectActivity remotePhone) {
        owner = remotePhone;
    }

    @Override
    public final void onClick(View view) {
        RemoteSelectActivity remotePhone = owner;
        StringBuilder sb = new StringBuilder();
        remotePhone.savedRemoteName = StringHelper.concat(sb, remotePhone.baseRemoteName, " Phone");
        // Adding at index size() appends to the end of the shared list. The pair is (modeSuffix,
        // savedRemoteName).
        MainActivity2.dataList.add(MainActivity2.dataList.size(), new StringPair(remotePhone.modeSuffix, remotePhone.savedRemoteName));
        remotePhone.getSharedPreferences("sharedPrefIncomeCategoryList", 0).edit().apply();
        Intent intent = new Intent(remotePhone, (Class<?>) StartupActivity.class);
        // StartupActivity gets remoteLabel under "remote_name", the same key this screen reads on
        // launch.
        intent.putExtra("remote_name", remotePhone.remoteLabel);
        remotePhone.startActivity(intent);
    }
}
