package com.zendenia.ui.internal;

import com.zendenia.core.enumeration.EnmType;
import com.zendenia.core.executionUnit.bo.TaskImplementation;

/**
 * A task type with no settings, for the tests of the task editor's path (the real task types live
 * in modules that depend on this one). Mapped by TestTask.hbm.xml, registered by the test plugin.xml.
 */
public class TestTask extends TaskImplementation {

	public static final EnmType TEST_TASK = new EnmType(9001, "Test task");

	@Override
	public EnmType getObjType() {
		return TEST_TASK;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends TaskImplementation> T duplicate() {
		return (T) new TestTask();
	}
}
