package com.zendenia.bobj40ds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.bobj40ds.api.IDsApi;
import com.zendenia.bobj40ds.configuration.bo.ObjConfigurationBobj40Ds;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.stubs.bobjdi.StandInJobServer;
import com.zendenia.util.DataEncrypter;

import java.net.InetAddress;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * The configuration editor's job-server list and Test, through the DS API of the configuration's
 * version, against the platform stand-in on loopback, then with the stand-in stopped.
 */
public class DsApiTest {

	@Test
	public void jobServersComeFromThePlatformAndTheTestFailsWithoutIt() throws Exception {
		StandInJobServer server = new StandInJobServer(0, 1000, InetAddress.getLoopbackAddress());
		server.start();
		String address = "127.0.0.1:" + server.getPort();
		ObjConfigurationBobj40Ds config = new ObjConfigurationBobj40Ds();
		config.setCmsName(address);
		config.setUsername("administrator");
		config.setPassword(DataEncrypter.getInstance().encryptString("secret"));
		config.setDsVersion(Bobj40DsApiFactory.DS_40_SP2);
		// The API is looked up by the version set just above, so the version must be set first.
		IDsApi api = Bobj40DsApiFactory.getBobj40DsApi(config.getDsVersion());

		assertEquals(Collections.singleton(address), api.getJobServers(config));
		// Port 1 on loopback has no job server, so the test must fail.
		config.setJobServerName("127.0.0.1:1");
		assertThrows(AgileException.class, () -> api.testConfiguration(config));
		config.setJobServerName(address);
		api.testConfiguration(config);

		server.close();
		AgileException e = assertThrows(AgileException.class, () -> api.testConfiguration(config));
		// The platform message sits on the cause, not on the thrown exception itself.
		assertTrue(e.getCause().getMessage().contains("BusinessObjects platform not available at " + address), e.getCause().getMessage());
	}
}
