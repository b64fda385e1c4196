/*
 * Overrides a() with an empty body, giving a callback that ignores every call.
 */
package app.ads.splash;

public final class EmptyCallback extends L1.u_2.a_2 {
    @Override
    public final void a() {
    }
}
