package com.bralefen.bean.event;

/**
 * 用于刷新红点
 */

public class RefreshShareTreasureBoxDot {
}
