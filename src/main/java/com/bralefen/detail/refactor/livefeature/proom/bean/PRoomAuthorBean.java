package com.bralefen.detail.refactor.livefeature.proom.bean;

/**
 * A user named in a party-room link push (the "manager" who acted, the "guest" on the seat),
 * parsed from the push's JSON.
 */
public class PRoomAuthorBean {
    public String uid;
    public String nickname;
    public String avatar;

    public String getUid() {
        return uid;
    }
}
