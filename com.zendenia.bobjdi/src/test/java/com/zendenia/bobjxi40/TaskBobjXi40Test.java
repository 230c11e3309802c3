/*
 * Same shape as the XI 3.1 test, for the XI 4.0 task whose processor logs on, finds the document
 * by path, schedules an instance with the prompt values and exports it. report() stores the CMS
 * host and port in separate fields and gives a PDF path and an Excel path in a per-test folder.
 * One test sends two values for one prompt and checks both exports; the other names a missing
 * document.
 */
package com.zendenia.bobjxi40;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendenia.base.core.AgentRun;
import com.zendenia.bobjxi40.bo.SAPPrompt;
import com.zendenia.bobjxi40.bo.SAPPromptValue;
import com.zendenia.bobjxi40.bo.TaskBobjXi40;
import com.zendenia.bobjxi40.configuration.bo.ObjConfigurationBobjXi40;
import com.zendenia.bobjxi40.enumeration.EnmReportFormat;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The agent runs XI 4.0 report tasks from a time event, through its job registry, against the
 * stand-in CMS on loopback serving stubs/cms.
 */
public class TaskBobjXi40Test {

	@TempDir
	Path out;
	private StandInCms cms;
	private AgentRun run;

	@BeforeEach
	public void start() throws Exception {
		// The configuration in report() must log on with this same username and password.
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
		TaskBobjXi40 report = report("/Reports/Sales by Region");
		SAPPrompt region = new SAPPrompt("Region");
		// Two values for one prompt: the exported rows must cover APAC and AMER, with no EMEA
		// line.
		for (String value : new String[] { "APAC", "AMER" }) {
			SAPPromptValue promptValue = new SAPPromptValue();
			promptValue.setPromptValue(new Variable(value));
			region.getPromptValues().add(promptValue);
		}
		report.getPrompts().add(region);
		ObjTaskDefinition<TaskBobjXi40> task = run.task("sales", report);

		run.run();

		assertEquals(EnmInstanceStatus.SUCCESS, run.bl.getStatus(task), String.join("\n", run.logs(task, EnmLogType.ERROR)));
		String pdf = new String(Files.readAllBytes(out.resolve("sales.pdf")), StandardCharsets.UTF_8);
		// The header gives the document title with the export's format, then the instance name
		// from report() and a format line.
		assertTrue(pdf.startsWith("Sales by Region (PDF)\nInstance: Monthly sales\nFormat: Web Intelligence\n"), pdf);
		assertTrue(pdf.contains("\nYear: 2024\nRegion,Product,Amount\nAPAC,Widgets,80\nAMER,Gadgets,140") && !pdf.contains("EMEA,"), pdf);
		// The Excel file is written too, its first line titled with the Excel format.
		assertTrue(Files.readAllLines(out.resolve("excel/sales.xls")).get(0).equals("Sales by Region (Excel)"));
	}

	@Test
	public void aDocumentThatDoesNotExistFailsTheTask() throws Exception {
		ObjTaskDefinition<TaskBobjXi40> task = run.task("missing", report("/Reports/Missing"));

		run.run();

		assertEquals(EnmInstanceStatus.FAILURE, run.bl.getStatus(task));
		String errors = String.join("\n", run.logs(task, EnmLogType.ERROR));
		// The message names the path as given, with the BobjXi40Exception class ahead of it.
		assertTrue(errors.contains("BobjXi40Exception: Document /Reports/Missing not found on the SAP Business Objects XI 4.0 server"), errors);
	}

	private TaskBobjXi40 report(String path) throws Exception {
		ObjConfigurationBobjXi40 config = new ObjConfigurationBobjXi40(run.connection);
		config.setName("loopback");
		config.setUsername("administrator");
		config.setPassword(DataEncrypter.getInstance().encryptString("secret"));
		config.setCmsName("127.0.0.1");
		// The port is stored as a string, apart from the host held in the CMS name.
		config.setPort(String.valueOf(cms.getPort()));
		App.getBusinessLogicInternal().persist(config);
		TaskBobjXi40 report = new TaskBobjXi40(run.connection);
		report.setPath(new Variable(path));
		report.setInstanceName(new Variable("Monthly sales"));
		// The processor reads the PDF path from its own getter and every other format's path from
		// the task's format map, skipping empty ones.
		report.setPdfPath(new VariableProtected(out.resolve("sales.pdf").toString(), null));
		report.setPath(EnmReportFormat.EXCEL, new Variable(out.resolve("excel/sales.xls").toString()));
		config.addTask(report);
		return report;
	}
}
