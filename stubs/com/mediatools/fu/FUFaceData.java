// Stand-in for MediaTools' FUFaceData: one tracked face (expression coefficients, eye rotation).
package com.mediatools.fu;

import java.util.ArrayList;
import java.util.List;

public class FUFaceData {
    private final List<Float> express = new ArrayList<>();
    private final List<Float> eyeL_rotation = new ArrayList<>();

    public List<Float> getExpress() { return express; }
    public List<Float> getEyeL_rotation() { return eyeL_rotation; }
}
