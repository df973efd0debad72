/*
 * Callback with the view and its list position for taps.
 */
package com.garnetix.android.view.listener;

import android.view.View;

public interface ClickListener {

	public void onClick(View view, int position);
	public void onLongClick(View view, int position);

}
