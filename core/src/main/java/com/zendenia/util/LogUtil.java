package com.zendenia.util;

import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.core.log.provider.JdkLogProvider;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Hands out the loggers of the code. Everything is logged through java.util.logging under the
 * logger "com.zendenia", to the console and, when the environment variable AWF_HOME is set, to
 * files in $AWF_HOME/logs/.
 */
public class LogUtil {

	public static final String ROOT_LOGGER = "com.zendenia";
	public static final String DEFAULT_LOG_FILENAME = "awf%u.log";

	private static Logger root;
	private static ConsoleHandler consoleHandler;
	private static FileHandler fileHandler;

	public static ILogProvider getLogProvider(Class<?> clazz) {
		init();
		String name = clazz.getName();
		if (!name.startsWith(ROOT_LOGGER + ".")) {
			name = ROOT_LOGGER + "." + name;
		}
		return new JdkLogProvider(Logger.getLogger(name), clazz.getName());
	}

	/**
	 * Logs to this file from now on: a bare name goes to $AWF_HOME/logs/, a path is used as given.
	 */
	public static synchronized void setLogFileName(String fileName) {
		init();
		openFile(fileName);
	}

	/**
	 * Shows every message, down to method traces, on the console as well as in the file.
	 */
	public static synchronized void activateConsoleDebugging() {
		init();
		root.setLevel(Level.ALL);
		consoleHandler.setLevel(Level.ALL);
		if (fileHandler != null) {
			fileHandler.setLevel(Level.ALL);
		}
	}

	private static synchronized void init() {
		if (root != null) {
			return;
		}
		Logger logger = Logger.getLogger(ROOT_LOGGER);
		logger.setUseParentHandlers(false);
		logger.setLevel(Level.INFO);
		consoleHandler = new ConsoleHandler();
		consoleHandler.setFormatter(new LineFormatter());
		consoleHandler.setLevel(Level.INFO);
		logger.addHandler(consoleHandler);
		root = logger;
		openFile(DEFAULT_LOG_FILENAME);
	}

	private static void openFile(String fileName) {
		File file = new File(fileName);
		if (!file.isAbsolute() && file.getParent() == null) {
			String awfHome = System.getenv("AWF_HOME");
			if (awfHome == null || awfHome.isEmpty()) {
				return;
			}
			file = new File(new File(awfHome, "logs"), fileName);
		}
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			FileHandler handler = new FileHandler(file.getPath(), true);
			handler.setFormatter(new LineFormatter());
			handler.setLevel(root.getLevel());
			if (fileHandler != null) {
				root.removeHandler(fileHandler);
				fileHandler.close();
			}
			fileHandler = handler;
			root.addHandler(handler);
		} catch (IOException e) {
			root.log(Level.WARNING, "Cannot write the log file " + file, e);
		}
	}

	/**
	 * One line a record: time, level, class.method, message; then the stack trace if any.
	 */
	private static class LineFormatter extends Formatter {
		@Override
		public String format(LogRecord record) {
			StringBuilder line = new StringBuilder();
			line.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(record.getMillis())));
			line.append(' ').append(record.getLevel().getName());
			line.append(' ').append(record.getSourceClassName()).append('.').append(record.getSourceMethodName());
			line.append(" - ").append(formatMessage(record)).append(System.lineSeparator());
			if (record.getThrown() != null) {
				StringWriter trace = new StringWriter();
				record.getThrown().printStackTrace(new PrintWriter(trace));
				line.append(trace);
			}
			return line.toString();
		}
	}
}
