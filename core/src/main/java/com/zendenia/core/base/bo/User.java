package com.zendenia.core.base.bo;

import com.zendenia.core.IVisitor;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.util.DiffExcluded;
import com.zendenia.util.ExposedProperty;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * A user of the console: its name, the salted hash of its password and its roles.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class User extends Obj {

	/** The salted form's prefix; a hash without it is the hex SHA-1 that earlier repositories store. */
	private static final String PBKDF2_PREFIX = "pbkdf2:";
	private static final int PBKDF2_ITERATIONS = 600000;

	private String hash;
	private Date creationDate = new Date();
	/** The other side of Role.users. */
	private Set<Role> roles = new HashSet<Role>();

	public User() {
		setObjType(Enms.USER);
	}

	public User(String name, IConnection repository) {
		this();
		setName(name);
		setRepository(repository);
	}

	/** The password's hash: see hashPassword. */
	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	/**
	 * The hash to store for a password: "pbkdf2:ITERATIONS:SALT:KEY", PBKDF2 with HMAC-SHA256 over
	 * a random salt, salt and key in hex.
	 */
	public static String hashPassword(String password) {
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		return PBKDF2_PREFIX + PBKDF2_ITERATIONS + ":" + Hex.encodeHexString(salt) + ":"
				+ Hex.encodeHexString(pbkdf2(password, salt, PBKDF2_ITERATIONS));
	}

	/** Whether the password gives this user's hash, in the salted form or as the hex SHA-1 of earlier repositories. */
	public boolean checkPassword(String password) {
		if (hash == null || !hash.startsWith(PBKDF2_PREFIX)) {
			return DigestUtils.sha1Hex(password).equals(hash);
		}
		String[] parts = hash.split(":");
		try {
			return MessageDigest.isEqual(Hex.decodeHex(parts[3]), pbkdf2(password, Hex.decodeHex(parts[2]), Integer.parseInt(parts[1])));
		} catch (DecoderException e) {
			return false;
		}
	}

	private static byte[] pbkdf2(String password, byte[] salt, int iterations) {
		try {
			return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
					.generateSecret(new PBEKeySpec(password.toCharArray(), salt, iterations, 256)).getEncoded();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	@ExposedProperty(order = 1)
	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	@XmlTransient
	@DiffExcluded
	public Set<Role> getRoles() {
		return roles;
	}

	public void setRoles(Set<Role> roles) {
		this.roles = roles;
	}

	@Override
	public void initialize() {
		super.initialize();
		roles.size();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		User clone = (User) super.clone();
		clone.roles = new HashSet<Role>(roles);
		return clone;
	}

	@Override
	public void accept(IVisitor visitor) throws AgileException {
		visitor.visitUser(this);
	}

	@Override
	public void diff(AgileEntity entity, Set<String> excludedProperties, Map<String, Diff> diffs) {
		super.diff(entity, excludedProperties, diffs);
		CoreDiffUtil.diff("hash", excludedProperties, diffs, ((User) entity).getHash(), getHash());
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		if (diffs.containsKey("hash")) {
			setHash(((User) entity).getHash());
		}
	}
}
