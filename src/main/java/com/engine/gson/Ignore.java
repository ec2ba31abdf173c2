package com.engine.gson;

// SKELETON
public class Ignore {
}
