/*
 * Visitor contract for FTP file tasks, with one visit method that may throw AgileException.
 */
package com.zendenia.transferfile.ftp;

import com.zendenia.core.IVisitor;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.transferfile.ftp.bo.TaskFtpFile;

public interface ITaskFtpFileVisitor extends IVisitor {

  public void visitTaskFtpFile( TaskFtpFile confImplementation ) throws AgileException;

}
