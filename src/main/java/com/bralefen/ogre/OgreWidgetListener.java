package com.bralefen.ogre;

import com.bralefen.video_render.widget.OgreWidget;

/**
 * Hands out the one Ogre widget of a screen that the 3D gift and the virtual image draw in
 * (Ogre3DController implements it), and destroys it once they are done with it.
 */
public interface OgreWidgetListener {
    /** The widget, made on the first call (isVU: the square virtual-image kind). */
    OgreWidget obtainOgreWidget(boolean isVU);

    /** Destroys the widget; the listener hears whether it went at once. */
    void destroyOgreWidget(OgreWidget.DestroyListener listener);
}
