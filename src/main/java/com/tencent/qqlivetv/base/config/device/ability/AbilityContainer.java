/*
 * Base for a holder of named device abilities: the subclass supplies the map, feeds one JSON
 * object to every non-null ability, then drops the map.
 */
package com.tencent.qqlivetv.base.config.device.ability;

import java.util.Map;

import org.json.JSONObject;

abstract class AbilityContainer {

    protected Map<String, DeviceAbility> abilities = null;

    protected void clearAbilities() {
        if (abilities != null) {
            abilities.clear();
            // Nulling after clearing makes later parseAllAbilities calls return early until a new
            // map is assigned.
            abilities = null;
        }
    }

    protected void parseAllAbilities(JSONObject data) {
        if (abilities == null || abilities.isEmpty()) {
            return;
        }
        for (String key : abilities.keySet()) {
            DeviceAbility deviceAbility = abilities.get(key);
            if (deviceAbility != null) {
                deviceAbility.parseJson(data);
            }
        }
    }
}
