/*
 * Keeps a set of entries, each pairing a view with an int id, plus lookup maps from id and from
 * view that are rebuilt from the set after every add. Callers look entries up, move all registered
 * views together, or ask for a rectangle shifted by one entry's width or height in a direction
 * chosen by its id.
 */
package com.bribevan.custom_views.swipereveallayout;

import android.graphics.Rect;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;

public class SwipeRevealBinder {

    /**
     * The entry class shown defines no equals or hashCode, so entries are compared by identity.
     * Adding the same object twice keeps one copy, but two entries with equal fields are both
     * kept.
     */
    private HashSet<SwipeViewEntry> entries = new HashSet<>();

    private HashMap<Integer, SwipeViewEntry> entriesById = new HashMap<>();
    private HashMap<View, SwipeViewEntry> entriesByView = new HashMap<>();

    /**
     * When two entries share an id or a view, each map keeps whichever entry the set yields last,
     * and set iteration order is unspecified.
     */
    private void rebuildIndexes() {
        entriesById.clear();
        entriesByView.clear();

        for (SwipeViewEntry entry : entries) {
            entriesById.put(entry.getLayoutId(), entry);
            entriesByView.put(entry.getView(), entry);
        }
    }

    public SwipeViewEntry findById(int id) {
        return entriesById.get(id);
    }

    public SwipeViewEntry findByView(View view) {
        return entriesByView.get(view);
    }

    /**
     * Returns a new rect that stays all zeros for an id with no entry, or for an id other than 1,
     * 2, 4 or 8. Example: original (10, 0, 110, 50), view width 40 and id 1 give (50, 0, 150, 50).
     */
    public Rect getSwipeRect(final Rect originalRect, int layoutId) {
        Rect outRect = new Rect();

        if (findById(layoutId) != null) {
            View view = findById(layoutId).getView();

            // the id doubles as the edge the view is shifted from
            switch (layoutId) {
                case 1:
                    outRect.set(originalRect.left + view.getWidth(), originalRect.top,
                            originalRect.right + view.getWidth(), originalRect.bottom);
                    break;

                case 2:
                    outRect.set(originalRect.left - view.getWidth(), originalRect.top,
                            originalRect.right - view.getWidth(), originalRect.bottom);
                    break;

                case 4:
                    outRect.set(originalRect.left, originalRect.top + view.getHeight(),
                            originalRect.right, originalRect.bottom + view.getHeight());
                    break;

                case 8:
                    outRect.set(originalRect.left, originalRect.top - view.getHeight(),
                            originalRect.right, originalRect.bottom - view.getHeight());
                    break;
            }
        }
        return outRect;
    }

    public void offsetHorizontally(int dX) {
        for (SwipeViewEntry entry : entries) {
            entry.getView().offsetLeftAndRight(dX);
        }
    }

    public void offsetVertically(int dY) {
        for (SwipeViewEntry entry : entries) {
            entry.getView().offsetTopAndBottom(dY);
        }
    }

    public void addEntry(SwipeViewEntry entry) {
        entries.add(entry);
        rebuildIndexes();
    }

}
