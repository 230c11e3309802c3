package com.zendenia.bobj40ds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.base.core.AgentRun;
import com.zendenia.bobj40ds.bo.ObjGlobalVarBobj40Ds;
import com.zendenia.bobj40ds.bo.TaskBobj40Ds;
import com.zendenia.bobj40ds.configuration.bo.ObjConfigurationBobj40Ds;
import com.zendenia.core.App;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.core.variable.Variable;
import com.zendenia.stubs.bobjdi.StandInJobServer;
import com.zendenia.util.DataEncrypter;

import java.net.InetAddress;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The agent runs Data Services 4.x tasks: a CMS logon, then the job on the job server, both on the
 * stand-in on loopback (its jobs run 1 s; names with "fail" fail).
 */
public class TaskBobj40DsTest {

	private StandInJobServer server;
	private AgentRun run;

	@BeforeEach
	public void start() throws Exception {
		server = new StandInJobServer(0, 1000, InetAddress.getLoopbackAddress());
		server.start();
		run = new AgentRun();
	}

	@AfterEach
	public void stop() throws Exception {
		server.close();
		run.bl.disconnect(run.connection);
	}

	@Test
	public void theJobRunsToItsEndWithItsTraceLogInTheTasksOutput() throws Exception {
		TaskBobj40Ds ds = ds("LoadSales");
		ds.addGlobalVar(new ObjGlobalVarBobj40Ds("$Region", "EMEA", run.connection));
		ObjTaskDefinition<TaskBobj40Ds> task = run.task("load", ds);

		run.run();

		// The error log doubles as the assertion message, so a wrong status shows why it happened.
		assertEquals(EnmInstanceStatus.SUCCESS, run.bl.getStatus(task), String.join("\n", run.logs(task, EnmLogType.ERROR)));
		// The job's trace lines are read from the task's standard-output log.
		assertTrue(String.join("\n", run.logs(task, EnmLogType.STDOUTPUT)).contains("Job <LoadSales> completed successfully."));
	}

	@Test
	public void aFailingJobFailsTheTaskWithTheJobServersErrorLog() throws Exception {
		ObjTaskDefinition<TaskBobj40Ds> task = run.task("load", ds("LoadFail"));

		run.run();

		assertEquals(EnmInstanceStatus.FAILURE, run.bl.getStatus(task));
		String errors = String.join("\n", run.logs(task, EnmLogType.ERROR));
		assertTrue(errors.contains("Job <LoadFail> failed (simulated failure)."), errors);
	}

	private TaskBobj40Ds ds(String jobName) throws Exception {
		String address = "127.0.0.1:" + server.getPort();
		ObjConfigurationBobj40Ds config = new ObjConfigurationBobj40Ds(run.connection);
		config.setName("loopback");
		config.setCmsName(address);
		config.setJobServerName(address);
		config.setUsername("administrator");
		// The password goes in through DataEncrypter, in the same stored form as the
		// configurations of the other tests.
		config.setPassword(DataEncrypter.getInstance().encryptString("secret"));
		config.setDbName("DS_REPO");
		config.setDsVersion(Bobj40DsApiFactory.DS_40_SP3);
		// The configuration is stored in the run's repository before addTask links the task to it.
		App.getBusinessLogicInternal().persist(config);
		TaskBobj40Ds ds = new TaskBobj40Ds(run.connection);
		ds.setJobName(new Variable(jobName));
		config.addTask(ds);
		return ds;
	}
}
