// Stand-in for the Mobvista SDK's UnitSetting (not the real library): called members only.
package com.mobvista.msdk.setting;

public class UnitSetting {

    private String unitId;
    private int cbType;

    public static UnitSetting getDefaulOfferWallUnitSetting(String unitId) {
        UnitSetting setting = new UnitSetting();
        setting.unitId = unitId;
        // Report, then call the listener: the same default the offer wall activity falls back to.
        setting.cbType = 3;
        return setting;
    }

    public int getCbType() {
        return cbType;
    }

    public void setCbType(int cbType) {
        this.cbType = cbType;
    }
}
