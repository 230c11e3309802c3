/*
 * Describes a list generator backed by an SQL query: a configuration reference, the typed
 * statement and a file path variable. getListProcessor hands out an SQLListProcessor that turns
 * these into rows when the list is needed. diff and patch handle the three fields after the base
 * ListGenerator has handled its own.
 */
package com.zendenia.sql.bo;

import com.zendenia.core.executionUnit.list.IListProcessor;
import com.zendenia.core.executionUnit.list.ListGenerator;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.core.variable.IVariable;
import com.zendenia.core.variable.Variable;
import com.zendenia.sql.enumeration.Enms;
import com.zendenia.sql.runtime.SQLListProcessor;
import com.zendenia.util.DiffReference;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;

/**
 * A list generator whose rows are those of a query (typed in or read from a file) on the database
 * of its configuration, each column as text.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class SQLGenerator extends ListGenerator {

	private ObjConfigurationSQL configuration;
	private String statement;
	/**
	 * Defaults to an empty Variable; retrieveAllVariables adds this same object to the base list.
	 */
	private IVariable filePath = new Variable();

	public SQLGenerator() {
		// Set in the no-arg constructor, which the named constructor calls first.
		setObjType(Enms.SQL_GENERATOR);
	}

	public SQLGenerator(String name, IConnection repository) {
		this();
		setName(name);
		setRepository(repository);
	}

	@XmlAttribute
	@XmlIDREF
	@DiffReference
	public ObjConfigurationSQL getConfiguration() {
		return configuration;
	}

	public void setConfiguration(ObjConfigurationSQL configuration) {
		this.configuration = configuration;
	}

	@XmlElement
	public String getStatement() {
		return statement;
	}

	public void setStatement(String statement) {
		this.statement = statement;
	}

	/** The file the query is read from when it is not typed in. */
	@XmlElement(type = Variable.class)
	public IVariable getFilePath() {
		return filePath;
	}

	public void setFilePath(IVariable filePath) {
		this.filePath = filePath;
	}

	@Override
	public IListProcessor getListProcessor() {
		// Returns a fresh processor on each call. It reads the statement only when asked for rows
		// or columns, so later edits to this generator are seen.
		return new SQLListProcessor(this);
	}

	@Override
	public List<IVariable> retrieveAllVariables() {
		List<IVariable> variables = super.retrieveAllVariables();
		variables.add(filePath);
		return variables;
	}

	@Override
	public void initializeAll() {
		super.initializeAll();
		if (configuration != null) {
			// Only touches the configuration when one is set; the returned name is not used.
			configuration.getName();
		}
	}

	@Override
	public void diff(AgileEntity entity, Set<String> excludedProperties, Map<String, Diff> diffs) {
		super.diff(entity, excludedProperties, diffs);
		SQLGenerator source = (SQLGenerator) entity;
		CoreDiffUtil.diffReference("configuration", excludedProperties, diffs, source.getConfiguration(), getConfiguration());
		CoreDiffUtil.diff("statement", excludedProperties, diffs, source.getStatement(), getStatement());
		CoreDiffUtil.diff("filePath", excludedProperties, diffs, source.getFilePath(), getFilePath());
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		SQLGenerator source = (SQLGenerator) entity;
		// Each field is copied from source only when its key is in diffs; filePath takes the
		// source's Variable object itself.
		if (diffs.containsKey("configuration")) {
			setConfiguration(source.getConfiguration());
		}
		if (diffs.containsKey("statement")) {
			setStatement(source.getStatement());
		}
		if (diffs.containsKey("filePath")) {
			setFilePath(source.getFilePath());
		}
	}
}
