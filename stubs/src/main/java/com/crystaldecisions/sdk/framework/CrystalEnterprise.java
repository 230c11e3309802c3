// Stand-in for the BusinessObjects SDK class com.crystaldecisions.sdk.framework.CrystalEnterprise: a logon that reaches a platform server over TCP; none exists here, so it fails unless com.zendenia.stubs.bobjdi.StandInJobServer answers.
package com.crystaldecisions.sdk.framework;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import com.crystaldecisions.sdk.exception.SDKException;

public class CrystalEnterprise {

	public static final int DEFAULT_PORT = 6400;
	private static final int TIMEOUT_MILLIS = 10000;

	public static ISessionMgr getSessionMgr() throws SDKException {
		return CrystalEnterprise::logon;
	}

	/** Sends "LOGON user" to cmsName ("host[:port]") and expects "OK session-id". */
	private static IEnterpriseSession logon(final String userName, String password, final String cmsName, String authentication) throws SDKException {
		int colon = cmsName.lastIndexOf(':');
		String host = colon < 0 ? cmsName : cmsName.substring(0, colon);
		int port = colon < 0 ? DEFAULT_PORT : Integer.parseInt(cmsName.substring(colon + 1).trim());
		String answer;
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host.trim(), port), TIMEOUT_MILLIS);
			socket.setSoTimeout(TIMEOUT_MILLIS);
			PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
			out.println("LOGON " + userName);
			answer = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
		} catch (IOException e) {
			throw new SDKException("BusinessObjects platform not available at " + cmsName + ": " + e.getMessage(), e);
		}
		if (answer == null || !answer.startsWith("OK")) {
			throw new SDKException("BusinessObjects platform not available at " + cmsName + ": logon refused"
					+ (answer == null ? "" : " (" + answer + ")"));
		}
		return new IEnterpriseSession() {
			public String getUserName() {
				return userName;
			}

			public String getCMSName() {
				return cmsName;
			}

			public void logoff() {
			}
		};
	}
}
