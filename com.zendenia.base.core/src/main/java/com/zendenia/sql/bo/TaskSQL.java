/*
 * Describes an SQL task: a configuration reference, the statement kept as a list of chunks, a file
 * path variable and two mode flags. getStatement and setStatement convert between the whole text
 * and the chunk list, and duplicate, diff and patch all work through that text rather than the
 * chunks. getAdapter gives a property view or a TaskSQLProcessor. The type is reported by
 * overriding getObjType rather than being set in the constructor.
 */
package com.zendenia.sql.bo;

import com.zendenia.core.enumeration.EnmType;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.processor.IProcessor;
import com.zendenia.core.properties.DefaultEntityProperties;
import com.zendenia.core.properties.PropertyWrapper;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.core.variable.IVariable;
import com.zendenia.core.variable.Variable;
import com.zendenia.sql.enumeration.Enms;
import com.zendenia.sql.runtime.TaskSQLProcessor;
import com.zendenia.util.DiffExcluded;
import com.zendenia.util.DiffReference;
import com.zendenia.util.ExposedProperty;
import com.zendenia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlTransient;

/**
 * SQL task: runs a select (its rows go to the task's output) or an insert, update or delete (the
 * number of rows it changed), typed in or read from a file, on the database of its configuration.
 * The statement is stored in chunks of at most CHUNK_SIZE characters.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class TaskSQL extends TaskImplementation {

	/**
	 * Setting a 4500-character statement stores three chunks of 2000, 2000 and 500 characters;
	 * getStatement joins them back into the same 4500 characters.
	 */
	public static final int CHUNK_SIZE = 2000;

	private ObjConfigurationSQL configuration;
	private List<String> statementList = new ArrayList<String>();
	private IVariable filePath = new Variable();
	/**
	 * select starts true and update false; nothing in this class stops the two flags from being
	 * both true or both false.
	 */
	private boolean select = true;
	private boolean update;

	public TaskSQL() {
	}

	public TaskSQL(IConnection repository) {
		this();
		setRepository(repository);
	}

	@Override
	public EnmType getObjType() {
		return Enms.TASK_SQL;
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

	/** The statement: the chunks joined in order; empty when there is none. */
	@XmlElement
	@ExposedProperty(order = 1)
	public String getStatement() {
		StringBuilder statement = new StringBuilder();
		// A statement set to null reads back as the empty string, not null.
		for (String chunk : statementList) {
			statement.append(chunk);
		}
		return statement.toString();
	}

	/** Replaces the chunks (in place) by the statement cut in CHUNK_SIZE pieces; null clears it. */
	public void setStatement(String statement) {
		// The same list object is cleared and refilled, so a list handed in through
		// setStatementList is the one emptied and rewritten here.
		statementList.clear();
		if (statement != null) {
			statementList.addAll(StringUtil.split(statement, CHUNK_SIZE));
		}
	}

	@XmlTransient
	@DiffExcluded
	public List<String> getStatementList() {
		return statementList;
	}

	public void setStatementList(List<String> statementList) {
		// Stores the caller's list itself, with no copy; later setStatement calls modify it.
		this.statementList = statementList;
	}

	/** The file the statement is read from when it is not typed in. */
	@XmlElement(type = Variable.class)
	@ExposedProperty(order = 2, shownField = "File")
	public IVariable getFilePath() {
		return filePath;
	}

	public void setFilePath(IVariable filePath) {
		this.filePath = filePath;
	}

	@ExposedProperty(order = 3)
	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	@ExposedProperty(order = 4)
	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	/** A running statement can be cancelled. */
	@DiffExcluded
	@XmlTransient
	@Override
	public boolean isCancelable() {
		return true;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends TaskImplementation> T duplicate() throws AgileException {
		// The copy is bound to the same repository and configuration. The statement is rechunked
		// into a new list, and the path gets a new Variable with the source's value.
		TaskSQL dup = new TaskSQL(getRepository());
		dup.setConfiguration(getConfiguration());
		dup.setStatement(getStatement());
		dup.setFilePath(new Variable(getFilePath().getValue()));
		dup.setSelect(isSelect());
		dup.setUpdate(isUpdate());
		return (T) dup;
	}

	@Override
	public List<IVariable> retrieveAllVariables() {
		List<IVariable> variables = super.retrieveAllVariables();
		variables.add(filePath);
		return variables;
	}

	/** The clone gets its own chunks: setStatement changes them in place. */
	@Override
	public Object clone() throws CloneNotSupportedException {
		TaskSQL clone = (TaskSQL) super.clone();
		clone.statementList = new ArrayList<String>(statementList);
		return clone;
	}

	@Override
	public void initialize() {
		super.initialize();
		// The size is discarded; the call only touches the chunk list.
		statementList.size();
	}

	@Override
	public void initializeAll() {
		super.initializeAll();
		if (configuration != null) {
			// Touches the configuration only when one is set; the name is not used.
			configuration.getName();
		}
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {
		if (adapter == PropertyWrapper.class) {
			// The wrapper is labelled Implementation, and the configuration's own wrapper is
			// attached as a reference only when a configuration is set.
			PropertyWrapper wrapper = DefaultEntityProperties.newPropertyWrapper("Implementation", this);
			if (configuration != null) {
				wrapper.addReference(DefaultEntityProperties.newPropertyWrapper("Configuration", configuration));
			}
			return wrapper;
		} else if (adapter == IProcessor.class) {
			return new TaskSQLProcessor(this);
		}
		// Adapters other than these two give null; the base class's getAdapter is not consulted.
		return null;
	}

	@Override
	public <T extends TaskImplementation> void diff(T entity, Set<String> properties, Map<String, Diff> map) {
		super.diff(entity, properties, map);
		TaskSQL source = (TaskSQL) entity;
		CoreDiffUtil.diffReference("configuration", properties, map, source.getConfiguration(), getConfiguration());
		// The statement is compared as the joined text; the chunk list itself is excluded from
		// diffs by its annotation.
		CoreDiffUtil.diff("statement", properties, map, source.getStatement(), getStatement());
		CoreDiffUtil.diff("filePath", properties, map, source.getFilePath(), getFilePath());
		CoreDiffUtil.diff("select", properties, map, source.isSelect(), isSelect());
		CoreDiffUtil.diff("update", properties, map, source.isUpdate(), isUpdate());
	}

	@Override
	public <T extends TaskImplementation> void patch(T entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		TaskSQL source = (TaskSQL) entity;
		if (diffs.containsKey("configuration")) {
			setConfiguration(source.getConfiguration());
		}
		if (diffs.containsKey("statement")) {
			// setStatement rechunks the source text, so this task keeps its own chunk list rather
			// than the source's.
			setStatement(source.getStatement());
		}
		if (diffs.containsKey("filePath")) {
			// filePath takes the source's Variable object itself.
			setFilePath(source.getFilePath());
		}
		if (diffs.containsKey("select")) {
			setSelect(source.isSelect());
		}
		if (diffs.containsKey("update")) {
			setUpdate(source.isUpdate());
		}
	}
}
