package com.bralefen.abtest;

// SKELETON
public class TailNumberAbTest {
}
