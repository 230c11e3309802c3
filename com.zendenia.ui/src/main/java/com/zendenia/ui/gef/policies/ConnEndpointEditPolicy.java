package com.zendenia.ui.gef.policies;

import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;

/**
 * Selection handles at both ends of a diagram connection. Connections are not reconnected by
 * dragging their ends: no policy answers the reconnect requests, so a drag of a handle does
 * nothing.
 */
public class ConnEndpointEditPolicy extends ConnectionEndpointEditPolicy {
}
