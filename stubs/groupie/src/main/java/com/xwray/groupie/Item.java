// Stand-in for groupie (com.xwray.groupie), which no registry serves: only the members the app calls.
package com.xwray.groupie;

/** One adapter row: a layout and the code that binds it. */
public abstract class Item<VH extends GroupieViewHolder> implements Group {
    private GroupDataObserver parentObserver;

    /** The row's layout resource; also its view type. */
    public abstract int getLayout();

    public abstract void bind(VH viewHolder, int position);

    /** Has the adapter bind this row again. */
    public void notifyChanged() {
        if (parentObserver != null) parentObserver.onItemChanged(this, 0);
    }

    /** Has the adapter bind this row again; the payload only tells what changed. */
    public void notifyChanged(Object payload) {
        notifyChanged();
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public Item getItem(int position) {
        if (position == 0) return this;
        throw new IndexOutOfBoundsException("Wanted item at " + position + " but an Item is one row");
    }

    @Override
    public int getPosition(Item item) {
        return this == item ? 0 : -1;
    }

    @Override
    public void registerGroupDataObserver(GroupDataObserver observer) {
        this.parentObserver = observer;
    }
}
