/*
 * Click handler for the bathroom option: it writes the base name plus " Phone- Bathroom" into the
 * name field, builds remoteLabel from the same parts, and sets the mode suffix that saving stores.
 */
package com.welnora.editor.SplasAds;

import util.StringHelper;

import android.view.View;

public final class BathroomClickListener implements View.OnClickListener {
    public final RemoteSelectActivity owner;

    public BathroomClickListener(RemoteSelectActivity remotePhone) {
        owner = remotePhone;
    }

    @Override
    public final void onClick(View view) {
        owner.nameEditText.setText(owner.baseRemoteName + " Phone- Bathroom");
        owner.remoteLabel = StringHelper.concat(new StringBuilder(), owner.baseRemoteName, " Phone- Bathroom");
        owner.modeSuffix = " Bathroom Phone Mode";
    }
}
