/*
 * Flattens a view tree in pre-order and finds the first TextView whose characters equal a given
 * string, throwing AssertionError when none matches.
 */
package com.evvoto;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Walks a view tree the way a user reads a screen. */
public class Views {

    /**
     * A parent comes before its children, so a root with children A and B gives root, A, A's
     * subtree, then B.
     */
    public static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                views.addAll(all(group.getChildAt(i)));
            }
        }
        return views;
    }

    public static TextView text(View root, String text) {
        for (View view : all(root)) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                return (TextView) view;
            }
        }
        throw new AssertionError("no text " + text);
    }
}
