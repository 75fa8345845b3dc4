// Stand-in for the Singular SDK's attribution callback (not the real library).
package net.singular.sdk;

public interface AttributionDataHandler {

    void onAttributionData(String jsonData);
}
