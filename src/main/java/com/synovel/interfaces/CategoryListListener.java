/*
 * Receives the start of a category list load and its result strings with the categories.
 */
package com.synovel.interfaces;

import com.synovel.models.Category;

import java.util.ArrayList;

public interface CategoryListListener {
    void onStart();

    void onResult(String result, String success, String message, ArrayList<Category> list);
}
