// Stand-in for groupie (com.xwray.groupie), which no registry serves: only the members the app calls.
package com.xwray.groupie;

/** Told by a group when its rows change. */
public interface GroupDataObserver {
    /** The rows of the group changed in number or order. */
    void onChanged(Group group);

    /** One item's content changed. */
    void onItemChanged(Group group, int position);
}
