package com.bralefen.search;

/**
 * The search screen opened from a live room's more menu. It is SearchActivity under its own name,
 * so the manifest can give it its own entry; it adds no member, since everything it shows and
 * does is the search's.
 */
public class SearchDialogActivity extends SearchActivity {
}
