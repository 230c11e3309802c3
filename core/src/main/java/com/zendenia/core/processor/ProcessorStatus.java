package com.zendenia.core.processor;

/**
 * Result of a processor: OK, FAILURE or ABORTED for tasks, TRUE or FALSE for events.
 */
public enum ProcessorStatus {
	OK, FAILURE, ABORTED, TRUE, FALSE
}
