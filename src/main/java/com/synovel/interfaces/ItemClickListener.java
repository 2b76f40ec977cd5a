/*
 * SongAdapter calls onItemClick with the tapped song's index in its full list.
 */
package com.synovel.interfaces;

public interface ItemClickListener {
    void onUpdate();

    void onItemClick(int position);
}
