package com.bralefen.render;

import com.bribenor.FaceUBaseSurface;

/**
 * The face sticker surface of a FaceU widget: a sticker package played a number of times over the
 * camera's face (see {@link FaceUBaseSurface}, whose licence it runs under).
 */
public class FaceURenderBaseSurface extends FaceUBaseSurface {
}
