/*
 * Declares an empty marker class with no fields or members.
 */
package com.bralefen.utils.event

class KtvStatusEvent
