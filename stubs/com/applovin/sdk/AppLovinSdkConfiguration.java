/* Stand-in for the AppLovin SDK (not served here): only the members this app calls. Initialisation completes. */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {}
