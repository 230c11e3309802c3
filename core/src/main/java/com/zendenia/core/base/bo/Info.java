package com.zendenia.core.base.bo;

import com.zendenia.core.exceptions.AgileVersionMismatchException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The one row that tells which version of the application a repository (or an archive) was made
 * with.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class Info extends AgileEntity {

	/** The version of this application, which repositories and archives are compared with. */
	public static final String CURRENT_VERSION = "1.0.0";

	private String awfVersion;

	public Info() {
	}

	public Info(IConnection repository) {
		setRepository(repository);
		setAwfVersion(CURRENT_VERSION);
	}

	public static String getCurrentVersion() {
		return CURRENT_VERSION;
	}

	public String getAwfVersion() {
		return awfVersion;
	}

	public void setAwfVersion(String awfVersion) {
		this.awfVersion = awfVersion;
	}

	/** Fails when this version is not the application's. */
	public void checkCurrentVersion() throws AgileVersionMismatchException {
		if (!CURRENT_VERSION.equals(awfVersion)) {
			throw new AgileVersionMismatchException("Version " + awfVersion + " does not match the application version "
					+ CURRENT_VERSION);
		}
	}
}
