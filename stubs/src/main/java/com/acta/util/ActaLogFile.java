// Stand-in for the Data Integrator client class com.acta.util.ActaLogFile: only the members this project calls.
package com.acta.util;

/** Names a log (trace or error log) kept by the job server for a job. */
public class ActaLogFile {

	private final String name;

	public ActaLogFile(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
