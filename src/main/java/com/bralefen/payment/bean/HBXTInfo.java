package com.bralefen.payment.bean;

/**
 * The payment service's part of a charge answer.
 */
public class HBXTInfo {
    public HBXTRes res;
}
