package com.zendenia.core.key.bo;

import com.zendenia.core.exceptions.AgileLicenseException;
import com.zendenia.core.key.LicenseInfo;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;

import java.util.Date;

/**
 * A licence key stored in a repository: the text the user was given (a payload of fixed-width
 * fields followed by the Base64 signature of the payload) and when it was added.
 */
public class Key extends AgileEntity {

	private static final int PAYLOAD_LENGTH = 128;

	private String value;
	private Date date = new Date();

	protected Key() {
	}

	/** Refuses a text whose payload cannot be read. */
	public Key(String value) throws AgileLicenseException {
		this.value = value == null ? null : value.trim();
		getInfo();
	}

	public Key(String value, IConnection repository) throws AgileLicenseException {
		this(value);
		setRepository(repository);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/** When the key was added. */
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	/** The signed part of the key. */
	public String getPayload() throws AgileLicenseException {
		if (value == null || value.length() <= PAYLOAD_LENGTH) {
			throw new AgileLicenseException("Invalid license key: too short");
		}
		return value.substring(0, PAYLOAD_LENGTH);
	}

	/** The Base64 signature that follows the payload ("" for a key too short to have one). */
	public String getSignature() {
		if (value == null || value.length() <= PAYLOAD_LENGTH) {
			return "";
		}
		return value.substring(PAYLOAD_LENGTH);
	}

	/** The fields of the payload (not checked against the signature). */
	public LicenseInfo getInfo() throws AgileLicenseException {
		return LicenseInfo.parse(getPayload());
	}
}
