/*
 * Receives the start and result strings of the settings load; MainActivity starts the home load
 * from onResult.
 */
package com.synovel.interfaces;

public interface AppDetailsListener {
    void onStart();

    void onResult(String result, String success, String message);
}
