package com.zendenia.core.key;

import com.zendenia.core.exceptions.AgileLicenseException;
import com.zendenia.core.key.bo.Key;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;

/**
 * Checks licence keys: a key is accepted only while its dates include today and its signature
 * verifies with the product's public key.
 */
public final class KeyUtil {

	/** Keys about to expire are reported this many days before. */
	public static final int ABOUT_TO_EXPIRE_DAYS = 30;

	/**
	 * The public key (X.509, RSA 1024) the signatures are checked with. No private key matching it
	 * exists, so no key made outside verifies.
	 */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCi4ssCvOYgPIIoN5YhFtxJ4EUaBkSKkqHx5D7nY5Pyv/jmK1Xinx"
			+ "G4unFZ3mPkn/VdO57Cjbp1jUx9xQrc4sM0r2Q3/VGEfHpA3KyK24u0G2IoK0npTalPKmvKqNH0pFMv93/94Nv7CSPHxge+cb/TKuWEE0bGZozho+bnW3Je"
			+ "BQIDAQAB";

	private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

	private KeyUtil() {
	}

	/** Refuses a key that is malformed, expired, not yet valid or not genuine. */
	public static void validateKey(Key key) throws AgileLicenseException {
		LicenseInfo info = key.getInfo();
		checkNotExpired(info);
		if (new Date().before(info.getValidFrom())) {
			throw new AgileLicenseException("License key is not valid before " + format(info.getValidFrom()));
		}
		verifySignature(key);
	}

	/** Refuses a key that is malformed, expired or not genuine (an expired key is reported as such). */
	public static void validateExpiredKey(Key key) throws AgileLicenseException {
		LicenseInfo info = key.getInfo();
		checkNotExpired(info);
		verifySignature(key);
	}

	/**
	 * A message when the key expires within ABOUT_TO_EXPIRE_DAYS days, otherwise an empty
	 * string.
	 */
	public static String validateInfoAboutToExpire(LicenseInfo info) {
		Date now = new Date();
		Date end = endOf(info.getValidTo());
		Calendar warnFrom = Calendar.getInstance();
		warnFrom.setTime(end);
		warnFrom.add(Calendar.DAY_OF_MONTH, -ABOUT_TO_EXPIRE_DAYS);
		if (now.before(end) && !now.before(warnFrom.getTime())) {
			return "License key '" + info.getOwner() + "' expires on " + format(info.getValidTo());
		}
		return "";
	}

	private static void checkNotExpired(LicenseInfo info) throws AgileLicenseException {
		if (!new Date().before(endOf(info.getValidTo()))) {
			throw new AgileLicenseException("License key '" + info.getOwner() + "' expired on " + format(info.getValidTo()));
		}
	}

	private static void verifySignature(Key key) throws AgileLicenseException {
		boolean verified;
		try {
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
			Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
			signature.initVerify(publicKey);
			signature.update(key.getPayload().getBytes(StandardCharsets.UTF_8));
			verified = signature.verify(Base64.getDecoder().decode(key.getSignature()));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			verified = false;
		}
		if (!verified) {
			throw new AgileLicenseException("License key cannot be verified: invalid signature");
		}
	}

	/** The first moment after the given day. */
	private static Date endOf(Date day) {
		Calendar end = Calendar.getInstance();
		end.setTime(day);
		end.add(Calendar.DAY_OF_MONTH, 1);
		return end.getTime();
	}

	private static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
