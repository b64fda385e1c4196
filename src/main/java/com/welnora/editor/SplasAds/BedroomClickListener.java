/*
 * Click handler for the bedroom option; a null base name shows up as "null" in the field text
 * through string concatenation, and remoteLabel and modeSuffix are set alongside it.
 */
package com.welnora.editor.SplasAds;

import util.StringHelper;

import android.view.View;

public final class BedroomClickListener implements View.OnClickListener {
    public final RemoteSelectActivity owner;

    public BedroomClickListener(RemoteSelectActivity remotePhone) {
        owner = remotePhone;
    }

    @Override
    public final void onClick(View view) {
        owner.nameEditText.setText(owner.baseRemoteName + " Phone- Bedroom");
        owner.remoteLabel = StringHelper.concat(new StringBuilder(), owner.baseRemoteName, " Phone- Bedroom");
        owner.modeSuffix = " Bedroom Phone Mode";
    }
}
