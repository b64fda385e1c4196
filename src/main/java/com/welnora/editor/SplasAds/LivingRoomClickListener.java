/*
 * Click handler for the living room option; it fills the name field and remoteLabel from the same
 * suffix, but later typing changes only the field, not remoteLabel or modeSuffix.
 */
package com.welnora.editor.SplasAds;

import util.StringHelper;

import android.view.View;

public final class LivingRoomClickListener implements View.OnClickListener {
    public final RemoteSelectActivity owner;

    public LivingRoomClickListener(RemoteSelectActivity remotePhone) {
        owner = remotePhone;
    }

    @Override
    public final void onClick(View view) {
        owner.nameEditText.setText(owner.baseRemoteName + " Phone- Living Room");
        owner.remoteLabel = StringHelper.concat(new StringBuilder(), owner.baseRemoteName, " Phone- Living Room");
        owner.modeSuffix = " Living Room Phone Mode ";
    }
}
