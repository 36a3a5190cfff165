/*
 * Keeps a row's child views in a SparseArray set as the row's tag; get casts any existing tag to
 * that array, so nothing else may use that tag.
 */
package com.allavia.ccplanner1;

import android.util.SparseArray;
import android.view.View;

/**
 * View-holder lookup for list rows: the children found by id are kept in the row's tag, so each
 * one is looked up only once per row.
 */
public class CoCViewHolder {

	@SuppressWarnings("unchecked")
	public static View get(View view, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		
		View childView = viewHolder.get(id);
		// A missing id caches null, which reads as a miss, so it is searched again on each call.
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return childView;
	}
}
