package com.zendenia.core.executionUnit.list;

import com.zendenia.core.exceptions.AgileException;

import java.util.List;

/**
 * Produces the rows of a list generator (each row a list of column values).
 */
public interface IListProcessor {

	List<List<String>> getList() throws AgileException;

	/** The number of columns the rows actually have (0 when there is no row). */
	int getActualColumnNumber() throws AgileException;
}
