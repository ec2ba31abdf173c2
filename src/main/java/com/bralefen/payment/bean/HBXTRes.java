package com.bralefen.payment.bean;

/**
 * The payment order made for a charge: its id, the channel and cdo, what the channel's SDK is
 * handed (WeChat's PayReq fields as JSON, or Alipay's order string).
 */
public class HBXTRes {
    public String order_id;
    public String pay_channel;
    public String cdo;
}
