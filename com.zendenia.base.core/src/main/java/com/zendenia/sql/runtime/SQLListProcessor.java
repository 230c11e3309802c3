/*
 * Turns an SQLGenerator into list data through SQLUtil, resolving the statement again on each
 * call.
 */
package com.zendenia.sql.runtime;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.list.IListProcessor;
import com.zendenia.sql.bo.SQLGenerator;

import java.util.List;

/**
 * The rows of an SQL list generator: its query run now on its configuration's database.
 */
public class SQLListProcessor implements IListProcessor {

	private final SQLGenerator generator;

	public SQLListProcessor(SQLGenerator generator) {
		this.generator = generator;
	}

	@Override
	public List<List<String>> getList() throws AgileException {
		return SQLUtil.query(generator.getConfiguration(), statement());
	}

	@Override
	public int getActualColumnNumber() throws AgileException {
		return SQLUtil.columnCount(generator.getConfiguration(), statement());
	}

	/**
	 * Each call reads the file or expands the statement again, and SQLUtil opens a separate
	 * connection for it, so getList and getActualColumnNumber each run the query on their own.
	 */
	private String statement() throws AgileException {
		return SQLUtil.readStatement(generator, generator.getFilePath(), generator.getStatement());
	}
}
