// Stand-in for the Mobvista SDK's SettingManager (not the real library): called members only.
package com.mobvista.msdk.setting;

import java.util.HashMap;
import java.util.Map;

public class SettingManager {

    private static final SettingManager INSTANCE = new SettingManager();

    private final Map<String, UnitSetting> unitSettings = new HashMap<String, UnitSetting>();

    public static SettingManager getInstance() {
        return INSTANCE;
    }

    public synchronized UnitSetting getUnitSetting(String appId, String unitId) {
        return unitSettings.get(appId + "_" + unitId);
    }

    public synchronized void setUnitSetting(String appId, String unitId, UnitSetting setting) {
        unitSettings.put(appId + "_" + unitId, setting);
    }
}
