/*
 * The class has no fields, so an instance conveys nothing beyond its type.
 */
package com.bralefen.proom.virtualview.event

class AuchorChangeEvent
