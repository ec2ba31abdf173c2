package com.bralefen.detail.emperor;

import java.util.HashMap;

/**
 * The room's "emperor_worship" sync value: the worship text to show, keyed by the id of the user
 * it is for.
 */
public class EmperorWorshipSyncData extends HashMap<String, String> {
}
