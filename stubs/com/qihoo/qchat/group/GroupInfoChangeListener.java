// Stand-in for the QChat IM SDK's GroupInfoChangeListener: told the groups whose information changed, by id.
package com.qihoo.qchat.group;

import com.qihoo.qchat.model.QHGroup;

import java.util.HashMap;

public interface GroupInfoChangeListener {
    void onChange(HashMap<Long, QHGroup> result);
}
