package com.zendenia.sql.runtime;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.processor.ProcessorStatus;
import com.zendenia.core.processor.TaskProcessor;
import com.zendenia.sql.bo.TaskSQL;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * Runs the statement of an SQL task on its configuration's database. A select writes its column
 * labels and rows to the task's output, one line each, every value followed by "|"; an insert,
 * update or delete writes the number of rows it changed. An SQL error fails the task with its
 * message; cancel() stops the running statement.
 */
public class TaskSQLProcessor extends TaskProcessor<TaskSQL> {

	private volatile Statement statement;

	public TaskSQLProcessor(TaskSQL task) {
		super(task);
	}

	@Override
	public ProcessorStatus execute() throws AgileException {
		TaskSQL task = getTaskImplementation();
		String sql = SQLUtil.readStatement(task, task.getFilePath(), task.getStatement());
		try (Connection connection = SQLUtil.openConnection(task.getConfiguration()); Statement running = connection.createStatement()) {
			statement = running;
			if (isCancelled()) {
				return ProcessorStatus.ABORTED;
			}
			if (task.isUpdate()) {
				getExecutionLog().appendProperties(running.executeUpdate(sql) + " rows affected", "\n");
			} else {
				ResultSet result = running.executeQuery(sql);
				StringBuilder labels = new StringBuilder();
				for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
					labels.append(result.getMetaData().getColumnLabel(i)).append('|');
				}
				getExecutionLog().appendProperties(labels.toString(), "\n");
				for (List<String> row : SQLUtil.readRows(result)) {
					getExecutionLog().appendProperties(String.join("|", row) + "|", "\n");
				}
			}
			return ProcessorStatus.OK;
		} catch (SQLException e) {
			throw new AgileException("Error executing Task SQL: " + e.getMessage(), e);
		} finally {
			statement = null;
		}
	}

	@Override
	public boolean cancel() {
		setCancelled(true);
		Statement running = statement;
		if (running != null) {
			try {
				running.cancel();
			} catch (SQLException e) {
				fetchLogProvider().logError(e);
			}
		}
		return true;
	}
}
