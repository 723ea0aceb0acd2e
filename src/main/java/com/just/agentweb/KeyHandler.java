/*
 * Receives a key code and its event and returns a boolean result.
 */
package com.just.agentweb;

import android.view.KeyEvent;

/**
 * 按键事件处理
 */
public interface KeyHandler {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
