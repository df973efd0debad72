/*
 * Declares an empty activity class with no fields or methods.
 */
package com.garnetix.android.activities;

public class GarnetixAppCompatPreferenceActivity {
}
