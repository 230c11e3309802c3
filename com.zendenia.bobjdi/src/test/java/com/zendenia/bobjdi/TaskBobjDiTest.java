package com.zendenia.bobjdi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.base.core.AgentRun;
import com.zendenia.bobjdi.bo.ObjGlobalVarBobjDi;
import com.zendenia.bobjdi.bo.TaskBobjDi;
import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.core.App;
import com.zendenia.core.CorePlugin;
import com.zendenia.core.TestRepository;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.transfer.Diff;
import com.zendenia.core.transfer.Workflow;
import com.zendenia.core.transfer.WorkflowDiff;
import com.zendenia.core.variable.Variable;
import com.zendenia.stubs.bobjdi.StandInJobServer;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.jobs.Job;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The agent runs Data Integrator tasks from a time event, through its job registry, against the
 * stand-in job server on loopback (its jobs run 3 s; names with "fail" fail).
 */
public class TaskBobjDiTest {

	private StandInJobServer jobServer;
	private AgentRun run;

	@BeforeEach
	public void start() throws Exception {
		// The 3 s run keeps the job alive long enough for the cancel test to stop it midway.
		jobServer = new StandInJobServer(0, 3000, InetAddress.getLoopbackAddress());
		jobServer.start();
		run = new AgentRun();
	}

	@AfterEach
	public void stop() throws Exception {
		jobServer.close();
		run.bl.disconnect(run.connection);
	}

	@Test
	public void theJobOfTheRepositoryRunsToItsEnd() throws Exception {
		TaskBobjDi di = di("LoadSales");
		di.addGlobalVar(new ObjGlobalVarBobjDi("$Region", "EMEA", run.connection));
		ObjTaskDefinition<TaskBobjDi> task = run.task("load", di);

		run.run();

		assertEquals(EnmInstanceStatus.SUCCESS, run.bl.getStatus(task));
		// Exactly one info line, the end status, and no error line at all.
		assertEquals(Collections.singletonList("Task load ended with status " + EnmInstanceStatus.SUCCESS), run.logs(task, EnmLogType.INFO));
		assertTrue(run.logs(task, EnmLogType.ERROR).isEmpty());
	}

	@Test
	public void aFailingJobFailsTheTaskWithTheJobServersErrorLog() throws Exception {
		ObjTaskDefinition<TaskBobjDi> task = run.task("load", di("LoadFail"));

		run.run();

		assertEquals(EnmInstanceStatus.FAILURE, run.bl.getStatus(task));
		String errors = String.join("\n", run.logs(task, EnmLogType.ERROR));
		// The error joins the exception name, its fixed message and, on the next line, the job
		// server's own failure text.
		assertTrue(errors.contains("BobjDiTaskFailureException: Failure executing SAP Business Objects DI Task\n"
				+ "Job <LoadFail> failed (simulated failure)."), errors);
	}

	@Test
	public void cancellingTheTaskStopsTheJobAndAbortsTheTask() throws Exception {
		ObjTaskDefinition<TaskBobjDi> task = run.task("load", di("LoadSales"));
		// run.run() would carry the task to its end, so the events are evaluated and one dispatch
		// step is made by hand; the job of the one dispatched instance is then taken from the
		// registry.
		run.evaluateEvents();
		run.bl.stepDispatch(run.connection);
		Job job = CorePlugin.getJobInstanceRegistry().getNewJobsForInstances(run.bl.getDispatchedInstances(run.agent, new ArrayList<Instance>()))
				.values().iterator().next();

		job.schedule();
		// Polls every 100 ms for up to 10 s; if RUNNING never comes, the loop just ends and the
		// status assertion below reports it.
		long end = System.currentTimeMillis() + 10000;
		while (!EnmInstanceStatus.RUNNING.equals(run.bl.getStatus(task)) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		Thread.sleep(500); // the job server has the job
		// The cancel lands about half a second into a 3 s job, so the stop, not the job's end,
		// sets the status; join waits for the job so that status and logs are final.
		job.cancel();
		job.join();

		String errors = String.join("\n", run.logs(task, EnmLogType.ERROR));
		assertEquals(EnmInstanceStatus.ABORTED, run.bl.getStatus(task), errors);
		assertTrue(errors.contains("Job <LoadSales> was stopped on request."), errors);
	}

	/** A repository merged, as the import wizard merges it, into one holding its configuration carries the changed authentication mode. */
	@Test
	public void aMergeImportCarriesTheConfigurationsAuthenticationMode() throws Exception {
		// Only the persisted configuration from di() is needed here.
		ObjConfigurationBobjDi config = di("LoadSales").getConfiguration();
		IConnection target = TestRepository.create();
		File xml = Files.createTempFile("workflow", ".xml").toFile();
		// Export and import give the target a copy of the "loopback" configuration taken before
		// the change below.
		run.bl.exportToXML(run.connection, xml.getAbsolutePath(), null);
		run.bl.importFromXML(xml.getAbsolutePath(), null, target, null);
		config.setWindowsAuthentication(true);
		App.getBusinessLogicInternal().persist(config);

		// the wizard's difference page: the source's configuration compared with the target's
		Workflow source = run.bl.loadBaseWorkflow(run.connection);
		// The source holds just the configuration di() made, so it is the first entry.
		ObjConfigurationBobjDi changed = (ObjConfigurationBobjDi) source.getConfigurations().get(0);
		ObjConfigurationBobjDi current = run.bl.findUniqueByName("loopback", ObjConfigurationBobjDi.class, target);
		Map<String, Diff> diffs = new LinkedHashMap<String, Diff>();
		current.diff(changed, null, diffs);
		WorkflowDiff diff = new WorkflowDiff(source);
		diff.putDiff(changed, current, diffs);
		// Merging the difference must carry the changed flag into the target, which is then
		// reloaded by name for the check.
		run.bl.mergeWorkflow(diff, target, null);

		assertTrue(run.bl.findUniqueByName("loopback", ObjConfigurationBobjDi.class, target).isWindowsAuthentication());
	}

	private TaskBobjDi di(String jobName) throws Exception {
		ObjConfigurationBobjDi config = new ObjConfigurationBobjDi("loopback", run.connection);
		config.setJobServerName("127.0.0.1");
		config.setJobServerPort(jobServer.getPort());
		App.getBusinessLogicInternal().persist(config);
		TaskBobjDi di = new TaskBobjDi(run.connection);
		di.setJobName(new Variable(jobName));
		config.addTask(di);
		return di;
	}
}
