/*
 * All eleven callbacks have empty bodies, so a subclass overrides only the targets it offers. A
 * tap on any target it leaves alone is silently dropped, and nothing fails.
 */
package com.bralefen.share;

/** A ShareViewListener that ignores every target; menus override the targets they offer. */
public class SimpleShareViewListener implements ShareViewListener {
    @Override
    public void onShareWeixin() {
    }

    @Override
    public void onShareWeixinCircle() {
    }

    @Override
    public void onShareWeibo() {
    }

    @Override
    public void onShareQQ() {
    }

    @Override
    public void onShareQZone() {
    }

    @Override
    public void onShareToHJ() {
    }

    @Override
    public void onShareCommand() {
    }

    @Override
    public void onCopyLink() {
    }

    @Override
    public void onShareSms() {
    }

    @Override
    public void onDownload() {
    }

    @Override
    public void onShareBralefenIm() {
    }
}
