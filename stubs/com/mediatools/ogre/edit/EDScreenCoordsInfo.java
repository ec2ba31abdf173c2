// Stand-in for MediaTools' EDScreenCoordsInfo: a point on the screen, serialized as JSON.
package com.mediatools.ogre.edit;

import com.google.gson.Gson;

public class EDScreenCoordsInfo {
    private float screenX;
    private float screenY;

    public void setScreenX(float x) { screenX = x; }
    public void setScreenY(float y) { screenY = y; }

    public static String serialInfo(EDScreenCoordsInfo info) {
        return new Gson().toJson(info);
    }
}
