package com.zendenia.core.state;

import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.enumeration.EnmTransition;

import java.util.Map;

/**
 * A status machine: for each start status, the status each transition leads to.
 */
public class StateMachine {

	private final Map<EnmInstanceStatus, Map<EnmTransition, EnmInstanceStatus>> startStateToMap;

	public StateMachine(Map<EnmInstanceStatus, Map<EnmTransition, EnmInstanceStatus>> startStateToMap) {
		this.startStateToMap = startStateToMap;
	}

	public Map<EnmInstanceStatus, Map<EnmTransition, EnmInstanceStatus>> getAllStartStateToMap() {
		return startStateToMap;
	}
}
