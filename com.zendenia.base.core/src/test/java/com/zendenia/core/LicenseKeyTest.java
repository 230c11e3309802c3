package com.zendenia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.core.businesslogic.IBusinessLogic;
import com.zendenia.core.exceptions.AgileLicenseException;
import com.zendenia.core.key.KeyUtil;
import com.zendenia.core.key.bo.Key;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;

import org.junit.jupiter.api.Test;

/** The licence check: the key the repository setup wizard stores is expired, and a key whose signature does not verify is refused. */
public class LicenseKeyTest {

	/** The key the repository setup wizard stores (CreateRepositoryWizard). */
	private static final String COMMUNITY_KEY = "Community Edition                                                        2010010120200101001cbf4d25e-e3dc-4112-a4d4-88ee4299b0dfPcVAFfqh82+8LvcQW0TkS//h171AIv6OEeM6T2gGstBmDGX6e6jdgm/wO+pjeMA4bEEK85dv/oZ0yIgt+TniG39Mnbi/PHvxBteTpNA2MeXYzkbCJCa2vFc6mhI8WAyG39uGwW2y/m6c/ye4nLvAW2HZLEC1tZ9PYEV7w0Lv3zU=";

	/** Stored as the wizard does; connecting removes it as expired. */
	@Test
	public void communityKeyOfTheSetupWizardIsExpired() throws Exception {
		IBusinessLogic bl = App.getBusinessLogic();
		IConnection connection = TestRepository.create();
		Key key = new Key(COMMUNITY_KEY, connection);
		key.setUuid("cbf4d25e-e3dc-4112-a4d4-88ee4299b0df");
		App.getBusinessLogicInternal().persist(new AgileEntity[] { key });
		assertEquals(1, bl.getAllLicenseKeys(connection).size());

		AgileLicenseException refused = assertThrows(AgileLicenseException.class, () -> KeyUtil.validateExpiredKey(key));
		assertTrue(refused.getMessage().contains("expired on 2020-01-01"), refused.getMessage());
		bl.removeExpiredLicenseKeys(connection);
		assertTrue(bl.getAllLicenseKeys(connection).isEmpty());
	}

	/** A key within its dates whose signature does not verify is refused when a repository is created with it. */
	@Test
	public void unverifiableKeyIsRefused() throws Exception {
		String owner = String.format("%-73s", "Someone");
		String key = owner + "20200101" + "20991231" + "005" + "0b7e6a4c-2f1d-4e8a-9c3b-5d6f7a8b9c0d" + "c2lnbmF0dXJl";
		IConnection connection = TestRepository.create();
		App.getBusinessLogic().dropRepository(connection);

		AgileLicenseException refused = assertThrows(AgileLicenseException.class,
				() -> App.getBusinessLogic().createRepository(connection, key));
		assertTrue(refused.getMessage().contains("cannot be verified"), refused.getMessage());
	}
}
