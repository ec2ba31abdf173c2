package com.bralefen.env;

/** The layers inside one render widget, bottom first: a layer's order is its ordinal. */
public enum WidgetSubZorder {
    VirturlLiveBgImage,
    FaceU,
    Particle
}
