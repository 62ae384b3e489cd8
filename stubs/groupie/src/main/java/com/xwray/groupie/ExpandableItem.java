// Stand-in for groupie (com.xwray.groupie), which no registry serves: only the members the app calls.
package com.xwray.groupie;

/** A header item that is handed the group it opens and closes. */
public interface ExpandableItem {
    void setExpandableGroup(ExpandableGroup onToggleListener);
}
