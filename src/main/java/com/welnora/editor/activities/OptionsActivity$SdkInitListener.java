/*
 * Receives the ad SDK's initialization callback for OptionsActivity and ignores the configuration
 * it is given.
 */
package com.welnora.editor.activities;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

public final class OptionsActivity$SdkInitListener
    implements AppLovinSdk.SdkInitializationListener {
  @Override
  public final void onSdkInitialized(AppLovinSdkConfiguration configuration) {}
}
