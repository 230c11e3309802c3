package com.zendenia.core.event.bo;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * An event whose condition is code written by the user. The code is stored as a list of chunks of
 * at most CHUNK_SIZE characters; getCode and setCode convert between the text and the chunks.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public abstract class ObjEventCustom extends ObjEvent {

	public static final int CHUNK_SIZE = 2000;

	private List<String> codeList = new ArrayList<String>();

	public ObjEventCustom() {
	}

	public ObjEventCustom(IConnection repository) {
		super(repository);
	}

	public ObjEventCustom(String name, IConnection repository) {
		super(name, repository);
	}

	/** The whole code: the chunks joined in order; empty when there is none. */
	@XmlElement
	public String getCode() {
		StringBuilder code = new StringBuilder();
		for (String chunk : codeList) {
			code.append(chunk);
		}
		return code.toString();
	}

	/** Replaces the chunks (in place) by the code cut in CHUNK_SIZE pieces; null clears it. */
	public void setCode(String code) {
		if (codeList == null) {
			codeList = new ArrayList<String>();
		}
		codeList.clear();
		if (code != null) {
			for (int i = 0; i < code.length(); i += CHUNK_SIZE) {
				codeList.add(code.substring(i, Math.min(code.length(), i + CHUNK_SIZE)));
			}
		}
	}

	@XmlTransient
	public List<String> getCodeList() {
		return codeList;
	}

	public void setCodeList(List<String> codeList) {
		this.codeList = codeList;
	}

	@Override
	public void duplicateFrom(ObjEvent source) throws AgileException {
		super.duplicateFrom(source);
		if (!(source instanceof ObjEventCustom)) {
			throw new AgileException("Cannot duplicate argument. Invalid type.");
		}
		setCode(((ObjEventCustom) source).getCode());
	}

	@Override
	public void initialize() {
		super.initialize();
		codeList.size();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ObjEventCustom clone = (ObjEventCustom) super.clone();
		clone.codeList = new ArrayList<String>(codeList);
		return clone;
	}

	@Override
	public void diff(AgileEntity entity, Set<String> excludedProperties, Map<String, Diff> diffs) {
		super.diff(entity, excludedProperties, diffs);
		CoreDiffUtil.diff("code", excludedProperties, diffs, ((ObjEventCustom) entity).getCode(), getCode());
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		if (diffs.containsKey("code")) {
			setCode(((ObjEventCustom) entity).getCode());
		}
	}
}
