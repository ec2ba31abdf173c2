package com.prinono.zego.bean;

/**
 * The room config's "star_player" entry. The live screen takes it out of the config before it
 * hands the config on, but no caller reads anything in it, so it declares no fields: Gson
 * skips what the server sends under it.
 */
public class Star_player {
}
