/*
 * Holds the text value shared by the repository's variable kinds, and extends the inherited
 * visitor, diff and patch steps with it. Diff records the value under the key "value", and patch
 * reads that key back.
 */
package com.zendenia.core.variable.bo;

import com.zendenia.core.IVisitor;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;

import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A variable of the repository, referred to by name in variable texts.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public abstract class Entry extends Obj {

	private String value;

	public Entry() {
	}

	public Entry(String name, String value, IConnection repository) {
		// The name and repository are set through the inherited setters; only the value is stored
		// here.
		setName(name);
		setValue(value);
		setRepository(repository);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		visitor.visitEntry(this);
	}

	@Override
	public void diff(AgileEntity entity, Set<String> excludedProperties, Map<String, Diff> diffs) {
		super.diff(entity, excludedProperties, diffs);
		// The cast requires entity to be an Entry; its value is passed before this object's value.
		CoreDiffUtil.diff("value", excludedProperties, diffs, ((Entry) entity).getValue(), getValue());
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		// The value is copied only when diffs holds the "value" key, the key diff uses, so a patch
		// without it leaves the value untouched.
		if (diffs.containsKey("value")) {
			setValue(((Entry) entity).getValue());
		}
	}
}
