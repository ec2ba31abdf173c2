package com.bralefen.payment.bean;

import com.bralefen.main.home.bean.CardInfo;

import java.util.List;

/**
 * The banners of a page (the recharge page asks for type "outer"): one card each, with its
 * picture and the link it opens.
 */
public class BannerBean {
    public List<CardInfo> cards;
}
