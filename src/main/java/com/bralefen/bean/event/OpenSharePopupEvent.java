/*
 * Declares an empty class with no fields, so only its type carries meaning.
 */
package com.bralefen.bean.event;

public class OpenSharePopupEvent {
    //用于开启分享弹窗框
}
