// Stand-in for groupie (com.xwray.groupie), which no registry serves: only the members the app calls.
package com.xwray.groupie;

/** A run of adapter rows: one item, or a header with the items under it. */
public interface Group {
    int getItemCount();

    Item getItem(int position);

    /** Position of the item in this group's rows, or -1. */
    int getPosition(Item item);

    void registerGroupDataObserver(GroupDataObserver observer);
}
