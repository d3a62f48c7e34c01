/*
 * ListView subclass with only the context constructor; LoadMoreListView extends it.
 */
package com.mobvista.msdk.appwall.view;

import android.content.Context;
import android.widget.ListView;

/**
 * The wall's list.
 */
public class WallListView extends ListView {
	public WallListView(Context context) {
		super(context);
	}
}
