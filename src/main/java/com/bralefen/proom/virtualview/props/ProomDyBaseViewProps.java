package com.bralefen.proom.virtualview.props;

import android.view.View;

import com.bralefen.proom.ProomLayoutUtils;
import com.bralefen.proom.virtualview.bean.ProomDyColorBean;
import com.bralefen.proom.virtualview.bean.ProomDyGradientBean;
import com.bralefen.proom.virtualview.bean.ProomDyLayoutBean;
import com.bralefen.proom.virtualview.bean.ProomDyRoundBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What every node of a room's dynamic layout has, read from its JSON: "id", "name" (its kind), the
 * expressions "exp" that bind props to the room's data, and "prop": "layout", "round", "bgColor",
 * "gradient", "visible", "isDispatchOnClickEvent" (as a setter and writeProp carry them, and as
 * the room reads the root's "prop"."layout") and the kind's own props, which the subclasses read
 * in parseProps and write back in writeProp.
 */
public class ProomDyBaseViewProps {
    private String id = "";
    private String type = "";
    private int visibility = View.VISIBLE;
    private boolean dispatchOnClickEvent;
    private ProomDyLayoutBean layout;
    private ProomDyRoundBean round;
    private ProomDyColorBean bgColor;
    private ProomDyGradientBean gradient;
    private JSONObject expressions;

    protected ProomDyBaseViewProps(JSONObject widgetJson) {
    }

    public void parseJson(JSONObject json) {
        id = json.optString("id", "");
        type = json.optString("name", "");
        JSONObject propJson = json.optJSONObject("prop");
        JSONObject prop = propJson != null ? propJson : new JSONObject();
        JSONObject layoutJson = prop.optJSONObject("layout");
        if (layoutJson != null) {
            layout = new ProomDyLayoutBean(layoutJson);
        }
        JSONObject roundJson = prop.optJSONObject("round");
        if (ProomDyRoundBean.isValid(roundJson)) {
            round = new ProomDyRoundBean(roundJson);
        }
        JSONObject colorJson = prop.optJSONObject("bgColor");
        if (ProomDyColorBean.isValid(colorJson)) {
            bgColor = new ProomDyColorBean(colorJson);
        }
        JSONObject gradientJson = prop.optJSONObject("gradient");
        if (gradientJson != null) {
            ProomDyGradientBean bean = new ProomDyGradientBean(gradientJson);
            if (bean.isValid()) {
                gradient = bean;
            }
        }
        String visible = prop.optString("visible", "");
        if (!visible.isEmpty()) {
            visibility = ProomLayoutUtils.INSTANCE.parseBooleanOrDefault(visible, true) ? View.VISIBLE : View.GONE;
        }
        dispatchOnClickEvent = prop.optBoolean("isDispatchOnClickEvent", false);
        expressions = json.optJSONObject("exp");
        if (propJson != null) {
            parseProps(propJson);
        }
    }

    /** Reads the kind's own props; the base kind has none. */
    public void parseProps(JSONObject propJson) {
    }

    /** Writes the prop named prop into jsonObj; the base writes what every node has. */
    public void writeProp(String prop, JSONObject jsonObj) throws JSONException {
        switch (prop) {
            case "visible":
                jsonObj.put("visible", visibility == View.VISIBLE);
                break;
            case "isDispatchOnClickEvent":
                jsonObj.put("isDispatchOnClickEvent", dispatchOnClickEvent);
                break;
            default:
                break;
        }
    }

    /** The node's id and kind, with the props named in propNames as they stand now. */
    public JSONObject buildLayoutJson(JSONArray propNames) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("id", id);
        result.put("name", type);
        JSONObject props = new JSONObject();
        if (propNames != null) {
            for (int i = 0; i < propNames.length(); i++) {
                String name = propNames.optString(i);
                if (!name.isEmpty()) {
                    writeProp(name, props);
                }
            }
        }
        result.put("prop", props);
        return result;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public boolean isDispatchOnClickEvent() {
        return dispatchOnClickEvent;
    }

    public void setDispatchOnClickEvent(boolean dispatchOnClickEvent) {
        this.dispatchOnClickEvent = dispatchOnClickEvent;
    }

    public ProomDyLayoutBean getLayout() {
        return layout;
    }

    public void setLayout(ProomDyLayoutBean layout) {
        this.layout = layout;
    }

    public ProomDyRoundBean getRound() {
        return round;
    }

    public void setRound(ProomDyRoundBean round) {
        this.round = round;
    }

    public ProomDyColorBean getBgColor() {
        return bgColor;
    }

    public void setBgColor(ProomDyColorBean bgColor) {
        this.bgColor = bgColor;
    }

    public ProomDyGradientBean getGradient() {
        return gradient;
    }

    public JSONObject getExpressions() {
        return expressions;
    }
}
