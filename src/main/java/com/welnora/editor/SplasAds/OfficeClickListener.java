/*
 * Click handler for the office option; each click overwrites the name field, remoteLabel and
 * modeSuffix, so the last option clicked before saving decides all three.
 */
package com.welnora.editor.SplasAds;

import util.StringHelper;

import android.view.View;

public final class OfficeClickListener implements View.OnClickListener {
    public final RemoteSelectActivity owner;

    public OfficeClickListener(RemoteSelectActivity remotePhone) {
        owner = remotePhone;
    }

    @Override
    public final void onClick(View view) {
        owner.nameEditText.setText(owner.baseRemoteName + " Phone- Office");
        owner.remoteLabel = StringHelper.concat(new StringBuilder(), owner.baseRemoteName, " Phone- Office");
        owner.modeSuffix = " Office Phone Mode";
    }
}
