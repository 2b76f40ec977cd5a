/*
 * Gets a position and an action string; ClickDispatcher.playSong hands both on here.
 */
package com.synovel.interfaces;

public interface ItemActionListener {
    void onItemAction(int position, String action);
}
