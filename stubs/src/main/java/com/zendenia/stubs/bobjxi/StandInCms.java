// Stand-in for the BusinessObjects platform (CMS logon, folder and report tree, prompts, scheduling and export; no real server exists here): a plain TCP line-protocol server over a folder of report files.
package com.zendenia.stubs.bobjxi;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Usage: java com.zendenia.stubs.bobjxi.StandInCms PORT FOLDER [USER [PASSWORD]] (user and
 * password default to administrator, administrator), on loopback. The sub-folders of FOLDER are
 * the platform's folders, its files *.wid (Webi), *.rep (FullClient) and *.rpt (CrystalReport) its
 * reports, numbered from 1 in name order at start. A report file holds prompt lines, then a header
 * row and data rows, comma separated:
 * <pre>
 * prompt NAME|TEXT|FLAGS|DEFAULTS   (FLAGS among multi, optional, constrained, range; lists comma separated)
 * </pre>
 * A prompt named as a column lists the column's values and keeps the rows holding one of its values
 * (range: between its two values); the values of the others are printed above the rows.
 * One request line per connection, UTF-8, fields tab separated; answers "OK ..." or "ERR message":
 * <pre>
 * LOGON user password         -> OK session token
 * LOGOFF token                -> OK
 * QUERY token query           -> OK n, then n lines id|parent id|kind|title (query: ... WHERE SI_ID=n AND SI_PARENTID=n AND SI_NAME='x' AND SI_KIND='x')
 * PROMPTS token id            -> OK n, then n lines name|text|flags|defaults|list of values
 * SCHEDULE token id format instance-name [prompt=v1,v2]... -> OK instance id (run at once)
 * CONTENT token id format     -> OK n, then the n lines of the instance exported in the format
 * </pre>
 */
public class StandInCms {

	private static class Report {
		final int id;
		final int parentId;
		final String kind;
		final String title;
		final File file;

		Report(int id, int parentId, String kind, String title, File file) {
			this.id = id;
			this.parentId = parentId;
			this.kind = kind;
			this.title = title;
			this.file = file;
		}
	}

	private static final Map<String, String> KINDS = new HashMap<String, String>();
	static {
		KINDS.put("wid", "Webi");
		KINDS.put("rep", "FullClient");
		KINDS.put("rpt", "CrystalReport");
	}

	private final ServerSocket serverSocket;
	private final String user;
	private final String password;
	private final List<Report> objects = new ArrayList<Report>();
	private final Set<String> sessions = new HashSet<String>();
	/** The rendered lines of each instance (title, instance name and format first), by id. */
	private final Map<Integer, List<String>> instances = new HashMap<Integer, List<String>>();

	public StandInCms(int port, File folder, String user, String password, InetAddress bindAddress) throws IOException {
		this.user = user;
		this.password = password;
		scan(folder, 0);
		this.serverSocket = new ServerSocket(port, 50, bindAddress);
	}

	public static void main(String[] args) throws IOException {
		StandInCms cms = new StandInCms(Integer.parseInt(args[0]), new File(args[1]), args.length > 2 ? args[2] : "administrator",
				args.length > 3 ? args[3] : "administrator", InetAddress.getLoopbackAddress());
		System.out.println("Stand-in BusinessObjects CMS on port " + cms.getPort() + ", " + cms.objects.size() + " objects");
		cms.start();
		try {
			Thread.currentThread().join();
		} catch (InterruptedException e) {
			cms.close();
		}
	}

	private void scan(File folder, int parentId) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			String name = file.getName();
			int dot = name.lastIndexOf('.');
			String kind = file.isDirectory() ? "Folder" : dot < 0 ? null : KINDS.get(name.substring(dot + 1));
			if (kind != null) {
				Report object = new Report(objects.size() + 1, parentId, kind, file.isDirectory() || dot < 0 ? name : name.substring(0, dot), file);
				objects.add(object);
				if (file.isDirectory()) {
					scan(file, object.id);
				}
			}
		}
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** Serves connections on daemon threads until close(). */
	public void start() {
		Thread acceptor = new Thread(() -> {
			while (!serverSocket.isClosed()) {
				try {
					Socket socket = serverSocket.accept();
					Thread handler = new Thread(() -> handle(socket), "stand-in CMS connection");
					handler.setDaemon(true);
					handler.start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "stand-in CMS");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	private void handle(Socket socket) {
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
			String line = in.readLine();
			if (line != null) {
				for (String answer : answer(line.split("\t", -1))) {
					out.println(answer);
				}
			}
		} catch (IOException e) {
			// client went away
		}
	}

	/** The answer lines to one request. */
	synchronized List<String> answer(String[] request) {
		List<String> out = new ArrayList<String>();
		try {
			String command = request[0].trim().toUpperCase();
			if ("LOGON".equals(command)) {
				if (request.length < 3 || !user.equalsIgnoreCase(request[1]) || !password.equals(request[2])) {
					throw new IllegalArgumentException("Invalid user name or password.");
				}
				String token = UUID.randomUUID().toString();
				sessions.add(token);
				out.add("OK " + token);
				return out;
			}
			if (request.length < 2 || !sessions.contains(request[1])) {
				throw new IllegalArgumentException("Not logged on.");
			}
			switch (command) {
			case "LOGOFF":
				sessions.remove(request[1]);
				out.add("OK");
				return out;
			case "QUERY":
				out.add("OK");
				for (Report object : objects) {
					if (matches(object, request[2])) {
						out.add(object.id + "|" + object.parentId + "|" + object.kind + "|" + object.title);
					}
				}
				break;
			case "PROMPTS":
				out.add("OK");
				for (String[] prompt : prompts(report(request[2]))) {
					out.add(String.join("|", prompt));
				}
				break;
			case "SCHEDULE":
				int id = objects.size() + instances.size() + 1;
				instances.put(id, run(report(request[2]), request[3], request[4], Arrays.copyOfRange(request, 5, request.length)));
				out.add("OK " + id);
				return out;
			case "CONTENT":
				List<String> instance = instances.get(Integer.valueOf(request[2]));
				if (instance == null) {
					throw new IllegalArgumentException("No instance " + request[2]);
				}
				out.add("OK");
				out.add(instance.get(0) + " (" + request[3] + ")");
				out.addAll(instance.subList(1, instance.size()));
				break;
			default:
				throw new IllegalArgumentException("Unknown command " + command);
			}
			out.set(0, "OK " + (out.size() - 1));
		} catch (RuntimeException | IOException e) {
			out.clear();
			out.add("ERR " + e.getMessage());
		}
		return out;
	}

	/** The conditions after WHERE, joined by AND, each FIELD=value ('text' or a number). */
	private static boolean matches(Report object, String query) {
		int where = query.toUpperCase().indexOf(" WHERE ");
		if (where < 0) {
			return true;
		}
		for (String condition : query.substring(where + 7).split("(?i)\\s+AND\\s+")) {
			String[] c = condition.split("=", 2);
			String field = c[0].trim().toUpperCase();
			String value = c[1].trim().replaceAll("^'|'$", "");
			String actual = "SI_ID".equals(field) ? String.valueOf(object.id) : "SI_PARENTID".equals(field) ? String.valueOf(object.parentId)
					: "SI_NAME".equals(field) ? object.title : "SI_KIND".equals(field) ? object.kind : null;
			if (actual == null) {
				throw new IllegalArgumentException("Unknown field " + field);
			}
			if (!actual.equals(value)) {
				return false;
			}
		}
		return true;
	}

	private Report report(String id) {
		for (Report object : objects) {
			if (String.valueOf(object.id).equals(id) && !object.file.isDirectory()) {
				return object;
			}
		}
		throw new IllegalArgumentException("No report with id " + id);
	}

	/** Each prompt of the report: name, text, flags, defaults, and the values of its column. */
	private static List<String[]> prompts(Report report) throws IOException {
		List<String> lines = Files.readAllLines(report.file.toPath(), StandardCharsets.UTF_8);
		List<String[]> prompts = new ArrayList<String[]>();
		int header = 0;
		while (header < lines.size() && lines.get(header).startsWith("prompt ")) {
			header++;
		}
		for (String line : lines.subList(0, header)) {
			String[] p = Arrays.copyOf(line.substring(7).split("\\|", -1), 5);
			Arrays.setAll(p, i -> p[i] == null ? "" : p[i]);
			int column = columns(lines, header).indexOf(p[0]);
			Set<String> lov = new LinkedHashSet<String>();
			for (int row = header + 1; column >= 0 && row < lines.size(); row++) {
				lov.add(lines.get(row).split(",", -1)[column]);
			}
			p[4] = String.join(",", lov);
			prompts.add(p);
		}
		return prompts;
	}

	private static List<String> columns(List<String> lines, int header) {
		return header < lines.size() ? Arrays.asList(lines.get(header).split(",", -1)) : new ArrayList<String>();
	}

	/** Runs the report with the prompts' values: its title, instance and format lines, the prompts, the rows kept. */
	private static List<String> run(Report report, String format, String instanceName, String[] values) throws IOException {
		Map<String, List<String>> given = new HashMap<String, List<String>>();
		for (String value : values) {
			String[] v = value.split("=", 2);
			given.put(v[0], v.length < 2 || v[1].isEmpty() ? new ArrayList<String>() : Arrays.asList(v[1].split(",")));
		}
		List<String> lines = Files.readAllLines(report.file.toPath(), StandardCharsets.UTF_8);
		List<String[]> prompts = prompts(report);
		int header = prompts.size();
		List<String> columns = columns(lines, header);
		List<String> out = new ArrayList<String>(Arrays.asList(report.title, "Instance: " + instanceName, "Format: " + format));
		for (String[] prompt : prompts) {
			List<String> chosen = given.containsKey(prompt[0]) ? given.get(prompt[0]) : new ArrayList<String>();
			List<String> flags = Arrays.asList(prompt[2].split(","));
			if (chosen.isEmpty() && !flags.contains("optional")) {
				throw new IllegalArgumentException("Prompt " + prompt[0] + " has no value.");
			}
			if (flags.contains("constrained") && !Arrays.asList(prompt[4].split(",")).containsAll(chosen)) {
				throw new IllegalArgumentException("Prompt " + prompt[0] + " has a value out of its list: " + chosen);
			}
			out.add(prompt[0] + ": " + String.join(",", chosen));
		}
		if (header < lines.size()) {
			out.add(lines.get(header));
		}
		for (String row : lines.subList(Math.min(header + 1, lines.size()), lines.size())) {
			if (kept(row.split(",", -1), columns, prompts, given)) {
				out.add(row);
			}
		}
		return out;
	}

	private static boolean kept(String[] row, List<String> columns, List<String[]> prompts, Map<String, List<String>> given) {
		for (String[] prompt : prompts) {
			int column = columns.indexOf(prompt[0]);
			List<String> chosen = given.get(prompt[0]);
			if (column < 0 || chosen == null || chosen.isEmpty()) {
				continue;
			}
			String value = row[column];
			List<String> bounds = new ArrayList<String>(chosen);
			bounds.sort(null);
			boolean inRange = bounds.size() == 2 && value.compareTo(bounds.get(0)) >= 0 && value.compareTo(bounds.get(1)) <= 0;
			if (prompt[2].contains("range") ? !inRange : !chosen.contains(value)) {
				return false;
			}
		}
		return true;
	}
}
