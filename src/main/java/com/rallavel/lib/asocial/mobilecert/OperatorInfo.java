package com.rallavel.lib.asocial.mobilecert;

// SKELETON
public class OperatorInfo {
}
