package com.zendenia.core.processor;

import com.zendenia.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Drains a process stream on its own daemon thread into a StringBuilder, one line per line. The
 * prefix is written once, before the first line, so an empty stream leaves the builder unchanged.
 */
public class ProcessorOsStreamReader extends Thread {

	private final String prefix;
	private final StringBuilder output;
	private InputStream inputStream;

	public ProcessorOsStreamReader(String prefix, StringBuilder output) {
		super("ProcessorOsStreamReader");
		this.prefix = prefix;
		this.output = output;
		setDaemon(true);
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	@Override
	public void run() {
		boolean first = true;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
			String line;
			while ((line = reader.readLine()) != null) {
				synchronized (output) {
					if (first) {
						output.append(prefix);
						first = false;
					}
					output.append(line).append('\n');
				}
			}
		} catch (IOException e) {
			LogUtil.getLogProvider(ProcessorOsStreamReader.class).logError(e);
		}
	}
}
