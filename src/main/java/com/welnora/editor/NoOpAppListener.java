package com.welnora.editor;

/**
 * Listener that ignores the ready notification.
 */
 public final class NoOpAppListener implements MyApplication.ReadyListener
 {
 @Override
 public final void onReady() {}
 }
