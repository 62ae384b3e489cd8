package com.bribevan.custom_views.decoration

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration as RecyclerDividerDecoration

/**
 * A divider under each row of a vertical list, drawn with the theme's list divider.
 */
class DividerItemDecoration(context: Context) : RecyclerDividerDecoration(context, RecyclerDividerDecoration.VERTICAL)
