/*
 * Gives every RecyclerView item the same four offsets, read by key from the map passed in at
 * construction.
 */
package com.meta.ringplus.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

// Spacing around each list item, in pixels, from the map's left/right/top/bottom_decoration entries.
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private HashMap<String, Integer> spaces;

    public SpaceItemDecoration(HashMap<String, Integer> spaces) {
        this.spaces = spaces;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Rect.set takes left, top, right, bottom, so the top entry goes second; a missing key
        // yields null, and unboxing it throws.
        outRect.set(spaces.get("left_decoration"), spaces.get("top_decoration"),
                spaces.get("right_decoration"), spaces.get("bottom_decoration"));
    }
}
