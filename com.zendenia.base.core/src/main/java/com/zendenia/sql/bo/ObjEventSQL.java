/*
 * Describes an SQL event: a reference to its database configuration, a typed query and a file path
 * variable, on top of the custom event fields. getAdapter hands out an EventSQLProcessor that runs
 * the event. duplicateFrom, diff and patch copy or compare these three fields after the base class
 * has handled its own.
 */
package com.zendenia.sql.bo;

import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventCustom;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.processor.IProcessor;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.core.variable.IVariable;
import com.zendenia.core.variable.Variable;
import com.zendenia.sql.enumeration.Enms;
import com.zendenia.sql.runtime.EventSQLProcessor;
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
 * SQL event: runs its query (typed in or read from a file) on the database of its configuration,
 * then its code, the body of a JavaScript function main() that sees the result (see
 * EventSQLInjector) and returns whether the event is true.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjEventSQL extends ObjEventCustom {

	private ObjConfigurationSQL configuration;
	private String query;
	/**
	 * Starts as an empty Variable, so getFilePath returns non-null until setFilePath is given
	 * null.
	 */
	private IVariable filePath = new Variable();

	public ObjEventSQL() {
		setObjType(Enms.EVENT_SQL);
	}

	public ObjEventSQL(String name, IConnection repository) {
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
	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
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
	public void duplicateFrom(ObjEvent source) throws AgileException {
		super.duplicateFrom(source);
		// The type check runs after super.duplicateFrom, so for a wrong source the base fields are
		// already copied when the exception is thrown.
		if (!(source instanceof ObjEventSQL)) {
			throw new AgileException("Cannot duplicate argument. Invalid type.");
		}
		ObjEventSQL sourceSQL = (ObjEventSQL) source;
		// The configuration is shared by reference, while the path gets a new Variable holding
		// only the source's value.
		setConfiguration(sourceSQL.getConfiguration());
		setQuery(sourceSQL.getQuery());
		setFilePath(new Variable(sourceSQL.getFilePath().getValue()));
	}

	@Override
	public List<IVariable> retrieveAllVariables() {
		List<IVariable> variables = super.retrieveAllVariables();
		// Appends the path variable to the base class's list, so callers see it alongside the
		// event's other variables.
		variables.add(filePath);
		return variables;
	}

	@Override
	public void initializeAll() {
		super.initializeAll();
		if (configuration != null) {
			// The name is discarded; the call only touches the referenced configuration, and
			// nothing is done when there is none.
			configuration.getName();
		}
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {
		if (adapter == IProcessor.class) {
			// A new processor is built on each call and bound to this event.
			return new EventSQLProcessor(this);
		}
		return super.getAdapter(adapter);
	}

	@Override
	public void diff(AgileEntity entity, Set<String> properties, Map<String, Diff> map) {
		super.diff(entity, properties, map);
		ObjEventSQL source = (ObjEventSQL) entity;
		// configuration is compared with diffReference, unlike the plain values below.
		CoreDiffUtil.diffReference("configuration", properties, map, source.getConfiguration(), getConfiguration());
		CoreDiffUtil.diff("query", properties, map, source.getQuery(), getQuery());
		CoreDiffUtil.diff("filePath", properties, map, source.getFilePath(), getFilePath());
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		ObjEventSQL source = (ObjEventSQL) entity;
		if (diffs.containsKey("configuration")) {
			setConfiguration(source.getConfiguration());
		}
		if (diffs.containsKey("query")) {
			setQuery(source.getQuery());
		}
		if (diffs.containsKey("filePath")) {
			// patch takes the source's Variable object itself, whereas duplicateFrom builds a new
			// one.
			setFilePath(source.getFilePath());
		}
	}
}
