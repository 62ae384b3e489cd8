// Stand-in for groupie (com.xwray.groupie), which no registry serves: only the members the app calls.
package com.xwray.groupie;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A RecyclerView adapter over a list of groups; each item's layout is its view type. */
public class GroupAdapter<VH extends GroupieViewHolder> extends RecyclerView.Adapter<VH>
        implements GroupDataObserver {
    private final List<Group> groups = new ArrayList<>();

    /**
     * Refreshes the whole list with notifyDataSetChanged, where groupie reports only the inserted
     * range.
     */
    public void addAll(Collection<? extends Group> newGroups) {
        for (Group group : newGroups) {
            group.registerGroupDataObserver(this);
            groups.add(group);
        }
        notifyDataSetChanged();
    }

    private Item getItem(int position) {
        int offset = position;
        for (Group group : groups) {
            int count = group.getItemCount();
            if (offset < count) return group.getItem(offset);
            offset -= count;
        }
        throw new IndexOutOfBoundsException("No item at " + position);
    }

    /** Adapter position of the item, or -1 when it is not shown. */
    public int getAdapterPosition(Item item) {
        int start = 0;
        for (Group group : groups) {
            int found = group.getPosition(item);
            if (found >= 0) return start + found;
            start += group.getItemCount();
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Group group : groups) count += group.getItemCount();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getLayout();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // Every holder is a plain GroupieViewHolder, where groupie has the item create its own
        // holder type.
        return (VH) new GroupieViewHolder(itemView);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull VH holder, int position) {
        getItem(position).bind(holder, position);
    }

    @Override
    public void onChanged(Group group) {
        notifyDataSetChanged();
    }

    @Override
    public void onItemChanged(Group group, int position) {
        int start = 0;
        for (Group g : groups) {
            if (g == group) {
                notifyItemChanged(start + position);
                return;
            }
            start += g.getItemCount();
        }
    }
}
