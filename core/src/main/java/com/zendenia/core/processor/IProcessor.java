package com.zendenia.core.processor;

import com.zendenia.core.exceptions.AgileException;

/**
 * Runtime of a task or event type, obtained with getAdapter(IProcessor.class) on its business
 * object.
 */
public interface IProcessor {

	ProcessorStatus execute() throws AgileException;
}
