/*
 * Empty marker event that is posted on the event bus once A/B values have been cached.
 */
package com.bralefen.ab

class ABEventBean
