/*
 * Static factories for this module's task and event objects. Each task method builds its
 * implementation around the given connection and hands the name, connection and implementation to
 * the inherited createTask. It returns a definition typed by that implementation; createEventFile
 * builds the event directly instead. All methods are static and keep no state, so they can be
 * called in any order.
 */
package com.zendenia.base.core.factory;

import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.factory.ObjFactory;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.variable.IVariable;
import com.zendenia.event.file.bo.ObjEventFile;
import com.zendenia.notification.bo.EmailNotification;
import com.zendenia.notification.bo.FileNotification;
import com.zendenia.taskdelay.bo.TaskDelay;
import com.zendenia.taskos.core.bo.TaskOS;
import com.zendenia.tasktrigger.bo.TaskTrigger;
import com.zendenia.taskud.bo.TaskUD;
import com.zendenia.transferfile.fm.bo.TaskFileManipulation;
import com.zendenia.transferfile.ftp.bo.TaskFtpFile;

public class ObjFactoryBase extends ObjFactory {
	
	/**
	 * The implementation is created first because createTask takes it as an argument. The same
	 * connection goes to both, so the definition and its implementation share one repository
	 * connection.
	 */
	public static ObjTaskDefinition<TaskDelay> createTaskDelay(String name, IConnection connection) {
		TaskDelay taskImplementation = new TaskDelay(connection);
		return createTask(name, connection, taskImplementation);
	}
	
	public static ObjTaskDefinition<TaskOS> createTaskOs(String name, IConnection connection){
		TaskOS taskImplementation = new TaskOS(connection);
		return createTask(name, connection, taskImplementation);
	}
	
	public static ObjTaskDefinition<FileNotification> createTaskFileNotification(String name, IConnection connection){
		FileNotification taskImplementation = new FileNotification(connection);
		return createTask(name, connection, taskImplementation);
	}
	
	public static ObjTaskDefinition<EmailNotification> createTaskEmailNotification(String name, IConnection connection){
		EmailNotification taskImplementation = new EmailNotification(connection);
		return createTask(name, connection, taskImplementation);
	}
	
	public static ObjTaskDefinition<TaskTrigger> createTaskTrigger(String name, IConnection connection) {
		TaskTrigger taskImplementation = new TaskTrigger(connection);
		return createTask(name, connection, taskImplementation);
	}
	
	public static ObjTaskDefinition<TaskUD> createTaskUD(String name, IConnection connection) {
		TaskUD taskImplementation = new TaskUD(connection);
		return createTask(name, connection, taskImplementation);
	}
	
	public static ObjTaskDefinition<TaskFileManipulation> createTaskFileManipulation(String name, IConnection connection) {
		TaskFileManipulation taskImplementation = new TaskFileManipulation(connection);
		return createTask(name, connection, taskImplementation);
	}
	
	public static ObjTaskDefinition<TaskFtpFile> createTaskFtpFile(String name, IConnection connection) {
		TaskFtpFile taskImplementation = new TaskFtpFile(connection);
		return createTask(name, connection, taskImplementation);
	}
	
	/**
	 * Unlike the task methods, this skips createTask. The event is built with the name and
	 * connection and passed to the inherited fillProperties. Only then is the file-name variable
	 * set, so the variable passed here is the one set last.
	 */
	public static ObjEventFile createEventFile(String name, IVariable fileName, IConnection connection) {
		ObjEventFile obj = new ObjEventFile(name, connection);
		fillProperties(obj);
		obj.setFileName(fileName);
		return obj;
	}
	
}
