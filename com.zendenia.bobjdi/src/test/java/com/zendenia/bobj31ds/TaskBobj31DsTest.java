package com.zendenia.bobj31ds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.base.core.AgentRun;
import com.zendenia.bobj31ds.bo.ObjGlobalVarBobj31Ds;
import com.zendenia.bobj31ds.bo.TaskBobj31Ds;
import com.zendenia.bobj31ds.configuration.bo.ObjConfigurationBobj31Ds;
import com.zendenia.core.App;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.core.variable.Variable;
import com.zendenia.stubs.bobjdi.StandInJobServer;

import java.net.InetAddress;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The agent runs Data Services 3.1 tasks from a time event against the stand-in job server on
 * loopback (its jobs run 1 s; names with "fail" fail).
 */
public class TaskBobj31DsTest {

	private StandInJobServer jobServer;
	private AgentRun run;

	@BeforeEach
	public void start() throws Exception {
		// Port 0 leaves the choice of port to the server; ds() reads back the one in use through
		// getPort().
		jobServer = new StandInJobServer(0, 1000, InetAddress.getLoopbackAddress());
		jobServer.start();
		run = new AgentRun();
	}

	@AfterEach
	public void stop() throws Exception {
		jobServer.close();
		run.bl.disconnect(run.connection);
	}

	@Test
	public void theJobRunsToSuccessAndAFailingJobFailsTheTaskWithItsErrorLog() throws Exception {
		TaskBobj31Ds ds = ds("LoadSales");
		// The global variable only has to be accepted; its value is never checked.
		ds.addGlobalVar(new ObjGlobalVarBobj31Ds("$Region", "EMEA", run.connection));
		ObjTaskDefinition<TaskBobj31Ds> load = run.task("load", ds);
		ObjTaskDefinition<TaskBobj31Ds> failing = run.task("failing", ds("LoadFail"));

		run.run();

		assertEquals(EnmInstanceStatus.SUCCESS, run.bl.getStatus(load));
		assertEquals(Collections.singletonList("Task load ended with status " + EnmInstanceStatus.SUCCESS), run.logs(load, EnmLogType.INFO));
		assertEquals(EnmInstanceStatus.FAILURE, run.bl.getStatus(failing));
		String errors = String.join("\n", run.logs(failing, EnmLogType.ERROR));
		assertTrue(errors.contains("Job <LoadFail> failed (simulated failure)."), errors);
	}

	@Test
	public void aTaskWhoseProcessorCannotBeMadeFailsAndTheOtherTaskRuns() throws Exception {
		// Never added to a configuration, so its processor cannot be built; the error log must
		// name the constructor of Bobj31DsProcessor.
		TaskBobj31Ds withoutConfiguration = new TaskBobj31Ds(run.connection);
		withoutConfiguration.setJobName(new Variable("LoadSales"));
		ObjTaskDefinition<TaskBobj31Ds> orphan = run.task("orphan", withoutConfiguration);
		ObjTaskDefinition<TaskBobj31Ds> load = run.task("load", ds("LoadSales"));

		run.run();

		assertEquals(EnmInstanceStatus.FAILURE, run.bl.getStatus(orphan));
		String errors = String.join("\n", run.logs(orphan, EnmLogType.ERROR));
		assertTrue(errors.contains("Cannot run task orphan") && errors.contains("Bobj31DsProcessor.<init>"), errors);
		assertEquals(EnmInstanceStatus.SUCCESS, run.bl.getStatus(load));
	}

	private TaskBobj31Ds ds(String jobName) throws Exception {
		// Putting the job name into the configuration name keeps the two configurations of the
		// first test apart: "loopback LoadSales" and "loopback LoadFail".
		ObjConfigurationBobj31Ds config = new ObjConfigurationBobj31Ds("loopback " + jobName, run.connection);
		config.setJobServerName("127.0.0.1");
		config.setJobServerPort(jobServer.getPort());
		App.getBusinessLogicInternal().persist(config);
		TaskBobj31Ds ds = new TaskBobj31Ds(run.connection);
		ds.setJobName(new Variable(jobName));
		config.addTask(ds);
		return ds;
	}
}
