/*
 * Declares no members and is marked deprecated.
 */
package com.garnetix.android.view.holder;

@Deprecated
public class  SelectableViewHolder {

}
