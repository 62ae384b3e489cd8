package com.bribevan.custom_views.swipereveallayout;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SwipeStateHelper {

    /**
     * Save states of {@link SwipeRevealLayoutTwoEdges}
     * item id, item's state
     */
    private Map<String, Integer> openStates = Collections.synchronizedMap(new HashMap<String, Integer>());

    /**
     * Local lookup of {@link SwipeRevealLayoutTwoEdges} via item id
     */
    private Map<String, SwipeRevealLayoutTwoEdges> layouts = Collections.synchronizedMap(new HashMap<String, SwipeRevealLayoutTwoEdges>());

    /**
     * Ids of {@link SwipeRevealLayoutTwoEdges} whose drag is locked
     */
    private Set<String> lockedIds = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Turn on and off whether open {@link android.view.View}s are closed
     */
    private volatile boolean closeOthers = false;

    private final Object lock = new Object();

    /**
     * Acts only when more than one layout counts as open. Every other id's state is set to 0 even
     * if it was not open, and every bound layout except currentLayout gets close(true).
     */
    private void closeOtherLayouts(String openId, SwipeRevealLayoutTwoEdges currentLayout) {
        synchronized (lock) {
            if (countOpened() > 1) {
                for (Map.Entry<String, Integer> entry : openStates.entrySet()) {
                    if (!entry.getKey().equals(openId))
                        entry.setValue(0);
                }

                for (SwipeRevealLayoutTwoEdges layout : layouts.values()) {
                    if (layout != currentLayout) {
                        layout.close(true);
                    }
                }
            }
        }
    }

    private int countOpened() {
        int result = 0;
        for (Integer state : openStates.values()) {
            // states 2 and 3 count as open
            if (state == 2 || state == 3)
                result++;
        }
        return result;
    }

    /**
     * Closes the layout bound to the given item id, with animation; for an unbound id only the
     * closed state is recorded.
     */
    public void closeRow(String id) {
        synchronized (lock) {
            openStates.put(id, 0);
            SwipeRevealLayoutTwoEdges layout = layouts.get(id);
            if (layout != null) {
                layout.close(true);
            }
        }
    }

    /**
     * Binds the layout to the given item id and restores its open/close state
     */
    public void bind(final SwipeRevealLayoutTwoEdges layout, String id) {
        if (layout.isLayoutIncomplete()) {
            layout.requestLayout();
        }

        // A recycled layout may still be mapped under an earlier id. Dropping that mapping keeps
        // one layout from being found or closed under two ids.
        layouts.values().remove(layout);
        layouts.put(id, layout);

        layout.abortDrag();

        // Each drag state is stored under this item's id, so the saved state follows the item
        // rather than the view.
        final String key = id;
        layout.setDragStateChangeListener(new SwipeRevealLayoutTwoEdges.DragStateListener() {
            @Override
            public void onDragStateChanged(int state) {
                openStates.put(key, state);

                if (closeOthers) {
                    closeOtherLayouts(key, layout);
                }
            }
        });

        // An id seen for the first time starts closed, with 0 stored as its state.
        if (!openStates.containsKey(id)) {
            openStates.put(id, 0);
            layout.close(false);
        } else {
            int state = openStates.get(id);
            // states 0, 1 and 4 keep the layout closed
            if (state == 0
                    || state == 1
                    || state == 4) {
                layout.close(false);
            } else {
                layout.open(false);
            }
        }

        // Reapplied on every bind because the layout may have been locked for a previous id.
        layout.setLockDrag(lockedIds.contains(id));
    }

    /**
     * Restores the open/close states from the given bundle.
     *
     * @param inState a bundle which contains open/close state of {@link SwipeRevealLayoutTwoEdges}
     */
    public void restoreState(Bundle inState) {
        // A null bundle leaves the current states untouched, and so does a bundle without the map
        // key.
        if (inState == null)
            return;

        if (inState.containsKey(VIEW_BINDER_BUNDLE_MAP_KEY)) {
            Map<String, Integer> restoredMap = new HashMap<>();
            Bundle stateBundle = inState.getBundle(VIEW_BINDER_BUNDLE_MAP_KEY);
            Set<String> keySet = stateBundle.keySet();
            if (keySet != null) {
                for (String key : keySet) {
                    restoredMap.put(key, stateBundle.getInt(key));
                }
            }

            // Replaces all states. Ids missing from the bundle start closed on their next bind.
            openStates = restoredMap;
        }
    }

    private final static String VIEW_BINDER_BUNDLE_MAP_KEY = "ViewBinderHelper_Bundle_Map_Key";

    /**
     * Saves the open/close states into the given bundle.
     *
     * @param outState a bundle which contains open/close state of {@link SwipeRevealLayoutTwoEdges}
     */
    public void saveState(Bundle outState) {
        if (outState == null)
            return;

        Bundle bundle = new Bundle();
        // Each state is stored as an int under its item id inside a nested bundle, which is the
        // shape restoreState reads back.
        for (Map.Entry<String, Integer> entry : openStates.entrySet()) {
            bundle.putInt(entry.getKey(), entry.getValue());
        }

        outState.putBundle(VIEW_BINDER_BUNDLE_MAP_KEY, bundle);
    }

    /**
     * Turn on or off whether open {@link android.view.View}s are closed
     */
    public void setCloseOthers(boolean closeOthers) {
        this.closeOthers = closeOthers;
    }
}
