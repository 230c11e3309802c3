/*
 * Links FTP transfer tasks to transfer configurations. Adding and removing delegate to the
 * configuration's own task list. Reading can first reload the task by UUID through the injected
 * IBaseMgr and then returns that task's configuration. Both managers are set through setters, and
 * baseMgr must be set before a reload is requested.
 */
package com.zendenia.transferfile.ftp;

import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.transferfile.ftp.bo.TaskFtpFile;
import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;
import com.zendenia.util.Assert;

public class FtpFileMgr implements IFtpFileMgr {

  private IBaseMgr baseMgr;

  private IExecutionUnitMgr executionUnitMgr;

  public FtpFileMgr() {
  }

  

  @Override
  public void addConfiguration( ObjConfigurationTransferFtp configurationTransferFtp, TaskFtpFile taskFtpFile ) {

    Assert.isNotNull( configurationTransferFtp );
    Assert.isNotNull( taskFtpFile );

    // The link is changed only through the configuration; nothing is written to the repository
    // here.
    configurationTransferFtp.addTask( taskFtpFile );
  }

 

  @Override
  public ObjConfigurationTransferFtp getConfiguration( TaskFtpFile taskFtpFile, boolean isReloadObject ) throws AgileNoResultException, AgileDaoException {

    Assert.isNotNull( taskFtpFile );

    // Without a reload, the passed task's own configuration is returned and no lookup is made.
    TaskFtpFile retrievedTaskFtpFile = taskFtpFile;

    // another repository failure is reported as a DAO one
    if ( isReloadObject ) try {
      retrievedTaskFtpFile = getBaseMgr().findByUuid( taskFtpFile );
    } catch ( AgileNoResultException | AgileDaoException e ) {
      throw e;
    } catch ( AgileException e ) {
      throw new AgileDaoException( e.getMessage(), e );
    }

    return retrievedTaskFtpFile.getConfiguration();
  }

  @Override
  public void removeConfiguration( ObjConfigurationTransferFtp configuration, TaskFtpFile taskFtpFile ) {
    Assert.isNotNull( configuration );
    Assert.isNotNull( taskFtpFile );
    configuration.removeTask( taskFtpFile );
  }

  public IExecutionUnitMgr getExecutionUnitMgr() {
    return executionUnitMgr;
  }

  public void setExecutionUnitMgr( IExecutionUnitMgr executionUnitMgr ) {
    this.executionUnitMgr = executionUnitMgr;
  }


  

  public IBaseMgr getBaseMgr() {
    return baseMgr;
  }

  public void setBaseMgr( IBaseMgr baseMgr ) {
    this.baseMgr = baseMgr;
  }
}
