/*
 * Adds only a protected constructor that passes the connector to BaseConnectorBridge.
 */
package com.dralatec.traceback;

import com.dralatec.traceback.internal.BaseConnectorBridge;

public abstract class ConnectorAdListener extends BaseConnectorBridge {

    protected ConnectorAdListener(DralatecConnector connector) {
        super(connector);
    }
}
