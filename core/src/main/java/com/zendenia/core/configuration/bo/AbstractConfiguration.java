package com.zendenia.core.configuration.bo;

import com.zendenia.core.IVisitor;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Root of the plug-ins' configurations (SMTP server, FTP server, job servers...) that their tasks
 * refer to.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public abstract class AbstractConfiguration extends Obj {

	protected AbstractConfiguration() {
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		visitor.visitConfiguration(this);
	}
}
