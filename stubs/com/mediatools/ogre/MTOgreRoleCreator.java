// Stand-in for MediaTools' MTOgreRoleCreator: builds the description of a 3D role (its base figure, the
// resources it wears or plays, its transform) as the JSON the scene loads.
package com.mediatools.ogre;

import com.google.gson.Gson;
import com.mediatools.ogre.edit.EDTransformInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MTOgreRoleCreator {
    private final String name;
    private final String unit;
    private final List<String> resources = new ArrayList<>();
    private EDTransformInfo transform;

    public MTOgreRoleCreator(String name) {
        this(name, null);
    }

    public MTOgreRoleCreator(String name, String unit) {
        this.name = name;
        this.unit = unit;
    }

    public void add(String resource) {
        if (resource != null) {
            resources.add(resource);
        }
    }

    /** Adds each id as a resource under {@code baseRes}. */
    public void addIdArray(String baseRes, List<String> ids) {
        if (ids == null) {
            return;
        }
        for (String id : ids) {
            if (id != null) {
                resources.add(baseRes == null ? id : new File(baseRes, id).getPath());
            }
        }
    }

    public void setTransform(EDTransformInfo transform) {
        this.transform = transform;
    }

    public String getRoleInfo() {
        return new Gson().toJson(this);
    }
}
