package com.zendenia.core.key;

import com.zendenia.core.exceptions.AgileLicenseException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The fields of a licence key's payload: owner (73 characters, space padded), valid from and valid
 * to (yyyyMMdd), thread limit (3 digits) and the key's uuid (36 characters).
 */
public class LicenseInfo {

	static final int OWNER_LENGTH = 73;
	static final int PAYLOAD_LENGTH = OWNER_LENGTH + 8 + 8 + 3 + 36;

	private final String owner;
	private final Date validFrom;
	private final Date validTo;
	private final int threadLimit;
	private final String keyUuid;

	public LicenseInfo(String owner, Date validFrom, Date validTo, int threadLimit, String keyUuid) {
		this.owner = owner;
		this.validFrom = validFrom;
		this.validTo = validTo;
		this.threadLimit = threadLimit;
		this.keyUuid = keyUuid;
	}

	/** Reads the fields of a payload; a payload of another shape is refused. */
	public static LicenseInfo parse(String payload) throws AgileLicenseException {
		if (payload == null || payload.length() != PAYLOAD_LENGTH) {
			throw new AgileLicenseException("Invalid license key: wrong length");
		}
		int i = OWNER_LENGTH;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			format.setLenient(false);
			Date from = format.parse(payload.substring(i, i + 8));
			Date to = format.parse(payload.substring(i + 8, i + 16));
			int threads = Integer.parseInt(payload.substring(i + 16, i + 19));
			return new LicenseInfo(payload.substring(0, OWNER_LENGTH).trim(), from, to, threads,
					payload.substring(i + 19, PAYLOAD_LENGTH));
		} catch (ParseException | NumberFormatException e) {
			throw new AgileLicenseException("Invalid license key: " + e.getMessage(), e);
		}
	}

	public String getOwner() {
		return owner;
	}

	/** First day of validity. */
	public Date getValidFrom() {
		return validFrom;
	}

	/** Last day of validity (the key is valid until that day ends). */
	public Date getValidTo() {
		return validTo;
	}

	/** Number of agent threads the key allows. */
	public int getThreadLimit() {
		return threadLimit;
	}

	public String getKeyUuid() {
		return keyUuid;
	}
}
