/*
 * Click handler that puts the name field back to the text onCreate first shows, the base name plus
 * " Phone ", and sets remoteLabel and the plain " Phone" mode suffix.
 */
package com.welnora.editor.SplasAds;

import util.StringHelper;

import android.view.View;

public final class PlainPhoneClickListener implements View.OnClickListener {
    public final RemoteSelectActivity owner;

    public PlainPhoneClickListener(RemoteSelectActivity remotePhone) {
        owner = remotePhone;
    }

    @Override
    public final void onClick(View view) {
        owner.nameEditText.setText(owner.baseRemoteName + " Phone ");
        owner.remoteLabel = StringHelper.concat(new StringBuilder(), owner.baseRemoteName, " Phone ");
        owner.modeSuffix = " Phone";
    }
}
