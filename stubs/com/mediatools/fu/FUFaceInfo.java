// Stand-in for MediaTools' FUFaceInfo: the faces found in one frame, and their JSON form.
package com.mediatools.fu;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FUFaceInfo {
    private final List<FUFaceData> face_datas = new ArrayList<>();

    public List<FUFaceData> getFace_datas() {
        return face_datas;
    }

    public void reset() {
        face_datas.clear();
    }

    public static String serialInfo(FUFaceInfo info) {
        return new Gson().toJson(info);
    }
}
