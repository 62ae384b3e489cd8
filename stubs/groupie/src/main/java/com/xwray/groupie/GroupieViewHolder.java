// Stand-in for groupie (com.xwray.groupie), which no registry serves: only the members the app calls.
package com.xwray.groupie;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Holds the row view an item binds to. */
public class GroupieViewHolder extends RecyclerView.ViewHolder {
    public GroupieViewHolder(View rootView) {
        super(rootView);
    }
}
