/*
 * Converts a camera field of view between horizontal and vertical degrees for an aspect ratio,
 * through the tangent of the half angle.
 */
package net.melraro.gdxImpl;

public class RDFovConvert {

	private static final String TAG = "RDFovConvert";

	private static final float PI = 3.1415925f;

	private static final float ToDegree = 57.295784f;
	private static final float ToRadian = 0.017453292f;
	
	/**
	 * For example, fovx 90 and aspect 2 give tan 45° = 1, divided by 2 is 0.5, and 2·atan(0.5) ≈
	 * 53.13°.
	 */
	public static float fovxTofovy(float fovx ,float aspect) {
		float tans = (float) Math.tan(fovx * ToRadian * 0.5f) / aspect;
		return (float) Math.atan(tans) * 2.0f * ToDegree;
	}

	public static float fovyTofovx(float fovy,float aspect) {
		float tans = (float) Math.tan(fovy * ToRadian * 0.5f) * aspect;
		return (float) Math.atan(tans) * 2.0f * ToDegree;
	}
}
