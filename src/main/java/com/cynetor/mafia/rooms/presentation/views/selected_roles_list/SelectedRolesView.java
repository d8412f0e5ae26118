/*
 * Shows a set of roles in a horizontal grid whose span count is read from a styled XML attribute,
 * and whose items come from a Set passed in by the caller and handed to the adapter as a list.
 */
package com.cynetor.mafia.rooms.presentation.views.selected_roles_list;

import diff.ItemDiffer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetor.mafia.role.domain.models.Role;

import adapters.SelectedRolesAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import resources.StyleableAttrs;

public class SelectedRolesView extends RecyclerView {
    public final SelectedRolesAdapter adapter;

    public SelectedRolesView(Context context, AttributeSet attrs) {
        super(context, attrs);

        adapter = new SelectedRolesAdapter(new ItemDiffer(1));
        setItemAnimator(null);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.selectedRolesView, 0, 0);
        int spanCount;
        try {
            // Takes the first attribute of the styleable array and falls back to one span when it
            // is not set; recycling in finally releases the array even if reading fails.
            spanCount = ta.getInteger(0, 1);
        } finally {
            ta.recycle();
        }

        setLayoutManager(new GridLayoutManager(context, spanCount, RecyclerView.HORIZONTAL, true));
        setAdapter(adapter);
    }

    public void setSelectedRoles(Set<Role> roles) {
        List<Role> result;
        // A null set submits an empty list, clearing the view; otherwise list order follows the
        // set's iteration order.
        if (roles!= null) {
            result = new ArrayList<>(roles);
        } else {
            result = Collections.emptyList();
        }
        adapter.submitList(result);
    }
}
