// Stand-in for a Data Integrator or Data Services job server and the BusinessObjects platform (logon, job-server list): no real server exists here, a plain TCP line-protocol server.
package com.zendenia.stubs.bobjdi;

import com.acta.rw.ActaJobServerInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Usage: java com.zendenia.stubs.bobjdi.StandInJobServer PORT [JOB_MILLIS] [BIND_ADDRESS]
 * (defaults 3500, 2000, loopback). One request line per connection, UTF-8; answers "OK ..." or "ERR message":
 * <pre>
 * LAUNCH command line    -> OK pid cid tracelog errorlog   (job name = the -s option)
 * STATUS cid job name    -> OK status   (-1 running, 0 succeeded, 1 failed, 2 stopped)
 * STOP pid cid job name  -> OK
 * LOG log name           -> OK n, then the n lines of the log
 * LOGON user             -> OK session id   (BusinessObjects platform stand-in)
 * JOBSERVERS             -> OK 1, then this server's "host:port"   (the job servers the platform knows)
 * </pre>
 * A job runs JOB_MILLIS and then fails if its name contains "fail" (any case), fails with "not in
 * the repository" if its name is all digits, and succeeds otherwise.
 */
public class StandInJobServer {

	public static final int RUNNING = -1;
	public static final int SUCCEEDED = 0;
	public static final int FAILED = 1;
	public static final int STOPPED = 2;

	private static class Job {
		final int cid;
		final String name;
		int status = RUNNING;
		final List<String> trace = new ArrayList<String>();
		final List<String> errors = new ArrayList<String>();

		Job(int cid, String name) {
			this.cid = cid;
			this.name = name;
		}
	}

	private final ServerSocket serverSocket;
	private final long jobMillis;
	private final int pid = (int) ProcessHandle.current().pid();
	private final Map<Integer, Job> jobs = new HashMap<Integer, Job>();
	private final Map<String, List<String>> logs = new HashMap<String, List<String>>();
	private int nextCid = 1;
	private Thread acceptor;

	public StandInJobServer(int port, long jobMillis, InetAddress bindAddress) throws IOException {
		this.serverSocket = new ServerSocket(port, 50, bindAddress);
		this.jobMillis = jobMillis;
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** Serves connections on daemon threads until close(). */
	public void start() {
		acceptor = new Thread(() -> {
			while (!serverSocket.isClosed()) {
				try {
					Socket socket = serverSocket.accept();
					Thread handler = new Thread(() -> handle(socket), "stand-in job server connection");
					handler.setDaemon(true);
					handler.start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "stand-in job server");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Returns once the port is closed (it closes when the thread blocked in accept() has left it). */
	public void close() throws IOException {
		serverSocket.close();
		try {
			if (acceptor != null) {
				acceptor.join();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void handle(Socket socket) {
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
			String line = in.readLine();
			if (line != null) {
				for (String answer : answer(line)) {
					out.println(answer);
				}
			}
		} catch (IOException e) {
			// client went away
		}
	}

	/** The answer lines to one request line. */
	synchronized List<String> answer(String line) {
		List<String> out = new ArrayList<String>();
		String[] words = line.trim().split("\\s+", 2);
		String command = words[0].toUpperCase();
		String args = words.length > 1 ? words[1] : "";
		try {
			switch (command) {
			case "LAUNCH":
				out.add(launch(args));
				break;
			case "STATUS": {
				String[] a = args.split("\\s+", 2);
				out.add("OK " + job(a[0], a.length > 1 ? a[1] : null).status);
				break;
			}
			case "STOP": {
				String[] a = args.split("\\s+", 3);
				Job job = job(a.length > 1 ? a[1] : "", a.length > 2 ? a[2] : null);
				if (job.status == RUNNING) {
					finish(job, STOPPED, "Job <" + job.name + "> was stopped on request.");
				}
				out.add("OK");
				break;
			}
			case "LOG": {
				List<String> log = logs.get(args.trim());
				if (log == null) {
					throw new IllegalArgumentException("No log named " + args.trim());
				}
				out.add("OK " + log.size());
				out.addAll(log);
				break;
			}
			case "LOGON":
				out.add("OK " + UUID.randomUUID());
				break;
			case "JOBSERVERS":
				out.add("OK 1");
				out.add(serverSocket.getInetAddress().getHostAddress() + ":" + getPort());
				break;
			default:
				throw new IllegalArgumentException("Unknown command " + command);
			}
		} catch (RuntimeException e) {
			out.clear();
			out.add("ERR " + e.getMessage());
		}
		return out;
	}

	private String launch(String commandLine) {
		String name = null;
		for (String word : commandLine.trim().split("\\s+")) {
			if (word.startsWith("-s") && word.length() > 2) {
				name = word.substring(2);
			}
		}
		if (name == null) {
			throw new IllegalArgumentException("No job name (-s) in the command line");
		}
		Job job = new Job(nextCid++, name);
		jobs.put(job.cid, job);
		logs.put(traceLog(job), job.trace);
		logs.put(errorLog(job), job.errors);
		job.trace.add("Job <" + name + "> started.");
		Thread runner = new Thread(() -> run(job), "stand-in job " + name);
		runner.setDaemon(true);
		runner.start();
		return "OK " + pid + " " + job.cid + " " + traceLog(job) + " " + errorLog(job);
	}

	private void run(Job job) {
		try {
			Thread.sleep(jobMillis);
		} catch (InterruptedException e) {
			return;
		}
		synchronized (this) {
			if (job.status != RUNNING) {
				return;
			}
			if (job.name.toLowerCase().contains("fail")) {
				finish(job, FAILED, "Job <" + job.name + "> failed (simulated failure).");
			} else if (job.name.matches("\\d+")) {
				finish(job, FAILED, "Job <" + job.name + "> is not in the repository.");
			} else {
				finish(job, SUCCEEDED, null);
			}
		}
	}

	private void finish(Job job, int status, String error) {
		job.status = status;
		if (error != null) {
			job.errors.add(error);
			job.trace.add(error);
		} else {
			job.trace.add("Job <" + job.name + "> completed successfully.");
		}
	}

	private Job job(String cid, String name) {
		Job job = jobs.get(Integer.valueOf(cid.trim()));
		if (job == null || (name != null && !name.trim().equals(job.name))) {
			throw new IllegalArgumentException("No job " + (name == null ? "" : "<" + name.trim() + "> ") + "with run id " + cid);
		}
		return job;
	}

	private static String traceLog(Job job) {
		return "trace_" + job.cid + ".txt";
	}

	private static String errorLog(Job job) {
		return "error_" + job.cid + ".txt";
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : ActaJobServerInterface.DEFAULT_PORT;
		long jobMillis = args.length > 1 ? Long.parseLong(args[1]) : 2000L;
		InetAddress bind = args.length > 2 ? InetAddress.getByName(args[2]) : InetAddress.getLoopbackAddress();
		StandInJobServer server = new StandInJobServer(port, jobMillis, bind);
		server.start();
		System.out.println("Stand-in job server listening on " + bind.getHostAddress() + ":" + server.getPort());
		Thread.currentThread().join();
	}
}
