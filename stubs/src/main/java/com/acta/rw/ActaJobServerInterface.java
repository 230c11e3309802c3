// Stand-in for the Data Integrator client class com.acta.rw.ActaJobServerInterface: only the members this project calls, over the line protocol of com.zendenia.stubs.bobjdi.StandInJobServer.
package com.acta.rw;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import com.acta.util.ActaException;
import com.acta.util.ActaLogFile;

/**
 * Client of a job server at "host:port" (port 3500 when left out). Each call opens one TCP
 * connection, sends one request line and reads the answer: "OK ..." (then, for LOG, the announced
 * number of lines) or "ERR message".
 */
public class ActaJobServerInterface {

	public static final int DEFAULT_PORT = 3500;
	private static final int TIMEOUT_MILLIS = 30000;

	private final String server;

	/** server is "host:port"; the stand-in server needs none of the connection options. */
	public ActaJobServerInterface(String server, String options) {
		this.server = server;
	}

	/** Launches the job named by the -s option of the command line. */
	public JobIdentity launchJob(String commandLine) throws ActaException, IOException {
		String[] answer = request("LAUNCH " + commandLine, null).split(" ", 4);
		if (answer.length < 4) {
			throw new ActaException("Bad answer from job server " + server + ": " + String.join(" ", answer));
		}
		return new JobIdentity(Integer.parseInt(answer[0]), Integer.parseInt(answer[1]), answer[2], answer[3]);
	}

	/** -1 while the job runs, 0 when it succeeded, 1 when it failed, 2 when it was stopped. */
	public int getJastJobExecutionStatus(String jobName, JobIdentity jobIdentity) throws ActaException, IOException {
		return Integer.parseInt(request("STATUS " + jobIdentity.getCid() + " " + jobName, null).trim());
	}

	public void stopJobWithID(String pid, String cid, String jobName) throws ActaException {
		try {
			request("STOP " + pid + " " + cid + " " + jobName, null);
		} catch (IOException e) {
			throw new ActaException("Cannot reach job server " + server, e);
		}
	}

	/** The lines of a log of the server, each ending with a line separator. */
	public ArrayList<String> getLog(ActaLogFile logFile) throws ActaException {
		ArrayList<String> lines = new ArrayList<String>();
		try {
			request("LOG " + logFile.getName(), lines);
		} catch (IOException e) {
			throw new ActaException("Cannot reach job server " + server, e);
		}
		return lines;
	}

	/** The job servers ("host:port") that the platform at this address knows. */
	public ArrayList<String> getJobServers() throws ActaException, IOException {
		ArrayList<String> lines = new ArrayList<String>();
		request("JOBSERVERS", lines);
		return lines;
	}

	/** Sends one request; returns the text after "OK", and reads the announced lines into lines when given. */
	private String request(String line, ArrayList<String> lines) throws ActaException, IOException {
		int colon = server.lastIndexOf(':');
		String host = colon < 0 ? server : server.substring(0, colon);
		int port = colon < 0 || colon == server.length() - 1 ? DEFAULT_PORT : Integer.parseInt(server.substring(colon + 1).trim());
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host.trim(), port), TIMEOUT_MILLIS);
			socket.setSoTimeout(TIMEOUT_MILLIS);
			PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			out.println(line.replace('\r', ' ').replace('\n', ' '));
			String answer = in.readLine();
			if (answer == null) {
				throw new IOException("Job server " + server + " closed the connection");
			}
			if (answer.startsWith("ERR")) {
				throw new ActaException(answer.substring(3).trim());
			}
			if (!answer.startsWith("OK")) {
				throw new ActaException("Bad answer from job server " + server + ": " + answer);
			}
			String rest = answer.substring(2).trim();
			if (lines != null) {
				int count = Integer.parseInt(rest);
				for (int i = 0; i < count; i++) {
					String logLine = in.readLine();
					if (logLine == null) {
						throw new IOException("Job server " + server + " closed the connection");
					}
					lines.add(logLine + System.lineSeparator());
				}
			}
			return rest;
		}
	}
}
