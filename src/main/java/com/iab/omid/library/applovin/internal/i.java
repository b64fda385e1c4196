/*
 * Keeps one shared instance that records the latest device volume and pushes each new value to the
 * ad sessions listed by a lazily fetched c instance. a(Context) must run before d() or e(),
 * because it creates the observer d that both of them call into; without it they throw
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
    private static i f = null;
    private final com.iab.omid.library.applovin.devicevolume.e b_3;
    /**
     * Last value received by a(float); it is 0 until the first update and is returned by b().
     */
    private float a = 0f;
    private final com.iab.omid.library.applovin.devicevolume.b c_3;
    private c e;
    private com.iab.omid.library.applovin.devicevolume.d d;

    public i(com.iab.omid.library.applovin.devicevolume.e observerFactory, com.iab.omid.library.applovin.devicevolume.b settingsProvider) {
        this.b_3 = observerFactory;
        this.c_3 = settingsProvider;
    }

    private c a() {
        if (e == null) {
            e = c.c();
        }
        return e;
    }

    public static i c() {
        if (f == null) {
            com.iab.omid.library.applovin.devicevolume.b settingsProvider = new com.iab.omid.library.applovin.devicevolume.b();
            com.iab.omid.library.applovin.devicevolume.e observerFactory = new com.iab.omid.library.applovin.devicevolume.e();
            f = new i(observerFactory, settingsProvider);
        }
        return f;
    }

    // Stores the new device volume and forwards it to every registered ad session
    @Override
    public void a(float deviceVolume) {
        a = deviceVolume;
        for (com.iab.omid.library.applovin.adsession.a session : a().a()) {
            session.getAdSessionStatePublisher().a(deviceVolume);
        }
    }

    public void a(Context context) {
        com.iab.omid.library.applovin.devicevolume.a settings = c_3.a();
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one.
        d = b_3.a(new Handler(), context, settings, this);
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
        return a;
    }

    public void d() {
        b.g().a(this);
        b.g().e();
        TreeWalker.getInstance().h();
        d.c();
    }

    public void e() {
        TreeWalker.getInstance().j();
        b.g().f();
        d.d();
    }
}
