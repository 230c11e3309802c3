package com.zendenia.bobjxi31;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.base.core.AgentRun;
import com.zendenia.bobjxi31.bo.ObjPromptBobjXi31;
import com.zendenia.bobjxi31.bo.ObjPromptValueBobjXi31;
import com.zendenia.bobjxi31.bo.TaskBobjXi31;
import com.zendenia.bobjxi31.configuration.bo.ObjConfigurationBobjXi31;
import com.zendenia.bobjxi31.enumeration.EnmBobjXi31Format;
import com.zendenia.core.App;
import com.zendenia.core.enumeration.EnmInstanceStatus;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.log.enumeration.EnmLogType;
import com.zendenia.core.variable.Variable;
import com.zendenia.core.variable.VariableProtected;
import com.zendenia.stubs.bobjxi.StandInCms;
import com.zendenia.util.DataEncrypter;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The agent runs XI 3.1 report tasks from a time event, through its job registry, against the
 * stand-in CMS on loopback serving stubs/cms.
 */
public class TaskBobjXi31Test {

	/**
	 * JUnit makes a new folder for each test and removes it afterwards, so exports never mix
	 * between tests.
	 */
	@TempDir
	Path out;
	private StandInCms cms;
	private AgentRun run;

	@BeforeEach
	public void start() throws Exception {
		// The relative path is taken from the working directory; the two credentials must match
		// those that report() stores.
		cms = new StandInCms(0, new File("../stubs/cms"), "administrator", "secret", InetAddress.getLoopbackAddress());
		cms.start();
		run = new AgentRun();
	}

	@AfterEach
	public void stop() throws Exception {
		cms.close();
		run.bl.disconnect(run.connection);
	}

	@Test
	public void theInstanceRunsWithThePromptValuesAndIsExportedWhereTheTaskSays() throws Exception {
		TaskBobjXi31 report = report("/Reports/Finance/Budget");
		// The report is a Crystal report on the server and is scheduled as PDF.
		report.setFormatOnBobj(EnmBobjXi31Format.CRYSTAL_REPORT);
		report.setScheduleFormat(EnmBobjXi31Format.PDF);
		// One prompt with the single value Q2, which the export must echo as "Quarter: Q2" and use
		// to keep only the Q2 rows.
		ObjPromptBobjXi31 quarter = new ObjPromptBobjXi31("Quarter");
		ObjPromptValueBobjXi31 value = new ObjPromptValueBobjXi31();
		value.setPromptValue(new Variable("Q2"));
		quarter.getPromptValues().add(value);
		report.getPrompts().add(quarter);
		ObjTaskDefinition<TaskBobjXi31> task = run.task("budget", report);

		run.run();

		assertEquals(EnmInstanceStatus.SUCCESS, run.bl.getStatus(task), String.join("\n", run.logs(task, EnmLogType.ERROR)));
		assertEquals(Arrays.asList("Budget (PDF)", "Instance: Monthly sales", "Format: PDF", "Quarter: Q2", "Quarter,Department,Budget",
				"Q2,Sales,1100", "Q2,Research,900"), Files.readAllLines(out.resolve("sales.pdf")));
		// An Excel path is set in report(), yet no Excel file may appear for this instance.
		assertFalse(Files.exists(out.resolve("excel/sales.xls")));
	}

	@Test
	public void aReportThatDoesNotExistFailsTheTask() throws Exception {
		ObjTaskDefinition<TaskBobjXi31> task = run.task("missing", report("/Reports/Missing"));

		run.run();

		assertEquals(EnmInstanceStatus.FAILURE, run.bl.getStatus(task));
		String errors = String.join("\n", run.logs(task, EnmLogType.ERROR));
		assertTrue(errors.contains("BobjXi31Exception: Report /Reports/Missing not found on the SAP Business Objects XI 3.1 server"), errors);
	}

	private TaskBobjXi31 report(String path) throws Exception {
		ObjConfigurationBobjXi31 config = new ObjConfigurationBobjXi31(run.connection);
		config.setName("loopback");
		config.setUsername("administrator");
		config.setPassword(DataEncrypter.getInstance().encryptString("secret"));
		config.setCmsName("127.0.0.1:" + cms.getPort());
		App.getBusinessLogicInternal().persist(config);
		TaskBobjXi31 report = new TaskBobjXi31(run.connection);
		report.setPath(new Variable(path));
		report.setInstanceName(new Variable("Monthly sales"));
		report.setPdfPath(new VariableProtected(out.resolve("sales.pdf").toString(), null));
		report.setPath(EnmBobjXi31Format.EXCEL, new Variable(out.resolve("excel/sales.xls").toString()));
		config.addTask(report);
		return report;
	}
}
