// Stand-in for the BusinessObjects SDK class com.crystaldecisions.sdk.framework.CrystalEnterprise: a logon, and the info store of its session, that reach a platform server over TCP; none exists here, so they fail unless a stand-in answers (com.zendenia.stubs.bobjxi.StandInCms, or com.zendenia.stubs.bobjdi.StandInJobServer for the logon alone).
package com.crystaldecisions.sdk.framework;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.businessobjects.enterprise.infoobject.InfoObject;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.Prompt;

public class CrystalEnterprise {

	public static final int DEFAULT_PORT = 6400;
	private static final int TIMEOUT_MILLIS = 10000;

	public static ISessionMgr getSessionMgr() throws SDKException {
		return new SessionMgr();
	}

	private static class SessionMgr implements ISessionMgr {

		private int timeout = TIMEOUT_MILLIS;

		public void setTimeout(int millis) {
			timeout = millis;
		}

		/** Sends "LOGON user password" to cmsName ("host[:port]") and expects "OK session-id". */
		public IEnterpriseSession logon(String userName, String password, String cmsName, String authentication) throws SDKException {
			// The authentication argument is ignored in this stub, unlike the SDK, where it picks
			// the authentication type (such as secEnterprise or secLDAP); here the logon is only a
			// "LOGON" line sent to a line server, so any value, even null, gives the same result.
			int colon = cmsName.lastIndexOf(':');
			String host = (colon < 0 ? cmsName : cmsName.substring(0, colon)).trim();
			int port;
			try {
				port = colon < 0 ? DEFAULT_PORT : Integer.parseInt(cmsName.substring(colon + 1).trim());
			} catch (NumberFormatException e) {
				throw new SDKException("Invalid CMS name " + cmsName, e);
			}
			Session session = new Session(userName, cmsName, host, port, timeout);
			try {
				session.token = session.request(false, "LOGON", userName, password == null ? "" : password).get(0);
			} catch (SDKException e) {
				throw new SDKException("BusinessObjects platform logon to " + cmsName + " failed: " + e.getMessage(), e);
			}
			return session;
		}
	}

	/** A logged-on session; also its info store, whose requests carry the session's token. */
	private static class Session implements IEnterpriseSession, IInfoStore {

		private final String userName;
		private final String cmsName;
		private final String host;
		private final int port;
		private final int timeout;
		private String token;

		Session(String userName, String cmsName, String host, int port, int timeout) {
			this.userName = userName;
			this.cmsName = cmsName;
			this.host = host;
			this.port = port;
			this.timeout = timeout;
		}

		public String getUserName() {
			return userName;
		}

		public String getCMSName() {
			return cmsName;
		}

		public Object getService(String name) throws SDKException {
			if ("InfoStore".equals(name)) {
				return this;
			}
			throw new SDKException("No service " + name);
		}

		public void logoff() {
			try {
				request(false, "LOGOFF", token);
			} catch (SDKException e) {
				// the server forgets the session anyway
			}
		}

		public List<IInfoObject> query(String query) throws SDKException {
			List<IInfoObject> objects = new ArrayList<IInfoObject>();
			for (String line : request(true, "QUERY", token, query)) {
				String[] f = line.split("\\|", 4);
				objects.add(new InfoObject(Integer.parseInt(f[0]), Integer.parseInt(f[1]), f[2], f[3]));
			}
			return objects;
		}

		public List<Prompt> getPrompts(IInfoObject report) throws SDKException {
			List<Prompt> prompts = new ArrayList<Prompt>();
			for (String line : request(true, "PROMPTS", token, String.valueOf(report.getID()))) {
				String[] f = line.split("\\|", -1);
				List<String> flags = list(f[2]);
				prompts.add(new Prompt(f[0], f[1], flags.contains("multi"), flags.contains("optional"), flags.contains("constrained"),
						flags.contains("range"), list(f[3]), list(f[4])));
			}
			return prompts;
		}

		public IInfoObject schedule(IInfoObject report, String instanceName, String format, List<Prompt> prompts) throws SDKException {
			List<String> fields = new ArrayList<String>(Arrays.asList("SCHEDULE", token, String.valueOf(report.getID()), format, instanceName));
			for (Prompt prompt : prompts) {
				fields.add(prompt.getName() + "=" + String.join(",", prompt.getValues()));
			}
			int id = Integer.parseInt(request(false, fields.toArray(new String[0])).get(0));
			return new InfoObject(id, report.getID(), report.getKind(), instanceName);
		}

		public List<String> getContent(IInfoObject instance, String format) throws SDKException {
			return request(true, "CONTENT", token, String.valueOf(instance.getID()), format);
		}

		/**
		 * Sends the fields, tab separated, on one line and reads the answer "OK rest" (or "ERR
		 * message"): the rest alone, or with lines, the n lines that follow "OK n".
		 */
		List<String> request(boolean lines, String... fields) throws SDKException {
			try (Socket socket = new Socket()) {
				socket.connect(new InetSocketAddress(host, port), timeout);
				socket.setSoTimeout(timeout);
				PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				out.println(String.join("\t", fields));
				String answer = in.readLine();
				if (answer == null || !answer.startsWith("OK")) {
					throw new SDKException(answer == null ? "no answer" : answer.startsWith("ERR ") ? answer.substring(4) : answer);
				}
				String rest = answer.substring(2).trim();
				List<String> result = new ArrayList<String>();
				if (!lines) {
					result.add(rest);
					return result;
				}
				for (int n = Integer.parseInt(rest); n > 0; n--) {
					result.add(in.readLine());
				}
				return result;
			} catch (IOException e) {
				throw new SDKException("BusinessObjects platform not available at " + cmsName + ": " + e.getMessage(), e);
			}
		}

		private static List<String> list(String text) {
			return text.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(text.split(",")));
		}
	}
}
