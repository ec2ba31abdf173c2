/*
 * Declares an empty class with no fields or methods, so only its type is meaningful.
 */
package com.bralefen.bean.event;

public class PlayViewDestroy {
}
