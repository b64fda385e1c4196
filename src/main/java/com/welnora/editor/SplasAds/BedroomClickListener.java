package com.welnora.editor.SplasAds;

import util.StringHelper;

import android.view.View;

/**
 * Bedroom variant. With base "TV", the field shows "TV Phone- Bedroom" and modeSuffix is " Bedroom
 * Phone Mode".
 */
public final class BedroomClickListener implements View.OnClickListener {
    public final RemoteSelectActivity owner;

    public BedroomClickListener(RemoteSelectActivity remotePhone) {
        owner = remotePhone;
    }

    @Override
    public final void onClick(View view) {
        RemoteSelectActivity remotePhone = owner;
        remotePhone.nameEditText.setText(remotePhone.baseRemoteName + " Phone- Bedroom");
        remotePhone.remoteLabel = StringHelper.concat(new StringBuilder(), remotePhone.baseRemoteName, " Phone- Bedroom");
        remotePhone.modeSuffix = " Bedroom Phone Mode";
    }
}
