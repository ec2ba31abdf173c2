package net.melraro.gdxImpl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A 3D scene's configuration (scene.config), kept as the JSON it was read from, with the fields
 * the app sets before the scene is played: where its resources and its environment are, and
 * whether the skybox is drawn for debugging.
 */
public class GXSceneManagerInfo {
	private final JsonObject json;

	private GXSceneManagerInfo(JsonObject json) {
		this.json = json;
	}

	/**
	 * null when config is not a JSON object.
	 */
	public static GXSceneManagerInfo deserialInfo(String config) {
		try {
			return new GXSceneManagerInfo(JsonParser.parseString(config).getAsJsonObject());
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static String serialInfo(GXSceneManagerInfo info) {
		return info == null ? null : new Gson().toJson(info.json);
	}

	public void setWorkpath(String workpath) {
		json.addProperty("workpath", workpath);
	}

	public void setEnvpath(String envpath) {
		json.addProperty("envpath", envpath);
	}

	public void setDebugSkybox(boolean debugSkybox) {
		json.addProperty("debugSkybox", debugSkybox);
	}
}
