/*
 * Keeps one shared instance that records the latest device volume and pushes each new value to the
 * ad sessions listed by a lazily fetched c instance. a(Context) must run before d() or e(),
 * because it creates the volume observer that both of them call into; without it they throw
 * NullPointerException.
 */
package com.iab.omid.library.applovin.internal;

import android.content.Context;
import android.os.Handler;

import com.iab.omid.library.applovin.walking.TreeWalker;

public class i implements d.a, com.iab.omid.library.applovin.devicevolume.c {

    /**
     * Set on the first c() call, which builds its own settings provider and observer factory.
     */
    private static i instance = null;
    private final com.iab.omid.library.applovin.devicevolume.e observerFactory;
    /**
     * Last value received by a(float); it is 0 until the first update and is returned by b().
     */
    private float deviceVolume = 0f;
    private final com.iab.omid.library.applovin.devicevolume.b settingsProvider;
    private c sessionRegistry;
    private com.iab.omid.library.applovin.devicevolume.d volumeObserver;

    public i(com.iab.omid.library.applovin.devicevolume.e observerFactory, com.iab.omid.library.applovin.devicevolume.b settingsProvider) {
        this.observerFactory = observerFactory;
        this.settingsProvider = settingsProvider;
    }

    private c a() {
        if (sessionRegistry == null) {
            sessionRegistry = c.c();
        }
        return sessionRegistry;
    }

    public static i c() {
        if (instance == null) {
            com.iab.omid.library.applovin.devicevolume.b settingsProvider = new com.iab.omid.library.applovin.devicevolume.b();
            com.iab.omid.library.applovin.devicevolume.e observerFactory = new com.iab.omid.library.applovin.devicevolume.e();
            instance = new i(observerFactory, settingsProvider);
        }
        return instance;
    }

    // Stores the new device volume and forwards it to every registered ad session
    @Override
    public void a(float deviceVolume) {
        this.deviceVolume = deviceVolume;
        for (com.iab.omid.library.applovin.adsession.a session : a().a()) {
            session.getAdSessionStatePublisher().a(deviceVolume);
        }
    }

    public void a(Context context) {
        com.iab.omid.library.applovin.devicevolume.a settings = settingsProvider.a();
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one.
        volumeObserver = observerFactory.a(new Handler(), context, settings, this);
    }

    @Override
    public void a(boolean enabled) {
        TreeWalker treeWalker = TreeWalker.getInstance();
        if (enabled) {
            treeWalker.h();
        } else {
            treeWalker.g();
        }
    }

    public float b() {
        return deviceVolume;
    }

    public void d() {
        b.g().a(this);
        b.g().e();
        TreeWalker.getInstance().h();
        volumeObserver.c();
    }

    public void e() {
        TreeWalker.getInstance().j();
        b.g().f();
        volumeObserver.d();
    }
}
