package com.bralefen.qihoo.holmes;

// SKELETON
public class QihooHolmes {
}
