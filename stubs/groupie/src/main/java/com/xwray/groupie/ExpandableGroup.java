// Stand-in for groupie (com.xwray.groupie), which no registry serves: only the members the app calls.
package com.xwray.groupie;

import java.util.ArrayList;
import java.util.List;

/** A header group whose children show only while it is expanded. */
public class ExpandableGroup implements Group, GroupDataObserver {
    private final Group parent;
    private final List<Group> children = new ArrayList<>();
    private boolean isExpanded = false;
    private GroupDataObserver parentObserver;

    public ExpandableGroup(Group expandableItem) {
        this.parent = expandableItem;
        expandableItem.registerGroupDataObserver(this);
        if (expandableItem instanceof ExpandableItem) {
            ((ExpandableItem) expandableItem).setExpandableGroup(this);
        }
    }

    /**
     * Any change to the shown rows is reported as onChanged, a full refresh, where groupie reports
     * the exact range inserted or removed; while collapsed, nothing is reported.
     */
    public void add(Group group) {
        group.registerGroupDataObserver(this);
        children.add(group);
        if (isExpanded) notifyChanged();
    }

    public void remove(Group group) {
        if (children.remove(group) && isExpanded) notifyChanged();
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean isExpanded) {
        if (this.isExpanded != isExpanded) {
            this.isExpanded = isExpanded;
            notifyChanged();
        }
    }

    public void onToggleExpanded() {
        setExpanded(!isExpanded);
    }

    private void notifyChanged() {
        if (parentObserver != null) parentObserver.onChanged(this);
    }

    @Override
    public int getItemCount() {
        int count = parent.getItemCount();
        if (isExpanded) {
            for (Group child : children) count += child.getItemCount();
        }
        return count;
    }

    @Override
    public Item getItem(int position) {
        int headerCount = parent.getItemCount();
        if (position < headerCount) return parent.getItem(position);
        int offset = position - headerCount;
        if (isExpanded) {
            for (Group child : children) {
                int count = child.getItemCount();
                if (offset < count) return child.getItem(offset);
                offset -= count;
            }
        }
        throw new IndexOutOfBoundsException("No item at " + position);
    }

    @Override
    public int getPosition(Item item) {
        int found = parent.getPosition(item);
        if (found >= 0) return found;
        int start = parent.getItemCount();
        if (isExpanded) {
            for (Group child : children) {
                found = child.getPosition(item);
                if (found >= 0) return start + found;
                start += child.getItemCount();
            }
        }
        return -1;
    }

    /**
     * Keeps one observer and drops any earlier one, where groupie's nestable groups keep a list of
     * observers.
     */
    @Override
    public void registerGroupDataObserver(GroupDataObserver observer) {
        this.parentObserver = observer;
    }

    @Override
    public void onChanged(Group group) {
        notifyChanged();
    }

    @Override
    public void onItemChanged(Group group, int position) {
        if (parentObserver == null) return;
        int start = offsetOf(group);
        if (start >= 0) parentObserver.onItemChanged(this, start + position);
    }

    private int offsetOf(Group group) {
        if (group == parent) return 0;
        if (!isExpanded) return -1;
        int start = parent.getItemCount();
        for (Group child : children) {
            if (child == group) return start;
            start += child.getItemCount();
        }
        return -1;
    }
}
