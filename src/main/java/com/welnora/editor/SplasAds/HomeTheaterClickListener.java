/*
 * Click handler for the home theater option: it writes the base name plus " Phone- Home Theater"
 * into the name field, builds remoteLabel from the same parts, and sets modeSuffix for saving.
 */
package com.welnora.editor.SplasAds;

import util.StringHelper;

import android.view.View;

public final class HomeTheaterClickListener implements View.OnClickListener {
    public final RemoteSelectActivity owner;

    public HomeTheaterClickListener(RemoteSelectActivity remotePhone) {
        owner = remotePhone;
    }

    @Override
    public final void onClick(View view) {
        owner.nameEditText.setText(owner.baseRemoteName + " Phone- Home Theater");
        owner.remoteLabel = StringHelper.concat(new StringBuilder(), owner.baseRemoteName, " Phone- Home Theater");
        owner.modeSuffix = " Home Theater Phone Mode";
    }
}
