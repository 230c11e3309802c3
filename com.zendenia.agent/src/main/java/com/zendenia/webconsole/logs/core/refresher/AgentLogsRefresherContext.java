/*
 * Reads a tail of the most recently modified file in the logs folder, for the dashboard page.
 */
package com.zendenia.webconsole.logs.core.refresher;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * The last lines of the newest log file under AWF_HOME/logs.
 */
public class AgentLogsRefresherContext {

	private final String awfHome;

	public AgentLogsRefresherContext(String awfHome) {
		this.awfHome = awfHome;
	}

	public List<String> getLastLines(int count) throws IOException {
		File[] logs = new File(awfHome, "logs").listFiles();
		// A missing logs folder gives null from listFiles; it is treated like an empty folder.
		if (logs == null || logs.length == 0) {
			return Collections.emptyList();
		}
		File newest = logs[0];
		for (File log : logs) {
			// On equal times the file found first is kept.
			if (log.lastModified() > newest.lastModified()) {
				newest = log;
			}
		}
		List<String> lines = Files.readAllLines(newest.toPath(), StandardCharsets.UTF_8);
		return lines.subList(Math.max(0, lines.size() - count), lines.size());
	}
}
