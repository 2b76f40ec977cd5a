/*
 * Receives the start of a chart list load and its result strings with the charts.
 */
package com.synovel.interfaces;

import com.synovel.models.Chart;

import java.util.ArrayList;

public interface ChartListListener {
    void onStart();

    void onResult(String result, String success, String message, ArrayList<Chart> list);
}
