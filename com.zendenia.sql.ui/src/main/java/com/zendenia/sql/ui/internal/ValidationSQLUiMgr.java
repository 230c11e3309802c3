/*
 * Validates SQL events, SQL task definitions and SQL configurations in two steps: first the
 * generic UI validation manager, then the SQL validation manager, which receives the same constant
 * 6 in all three methods. Both managers are injected through setters and must be set before use.
 */
package com.zendenia.sql.ui.internal;

import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.bo.ObjEventSQL;
import com.zendenia.sql.bo.TaskSQL;
import com.zendenia.sql.validation.IValidationSQLMgr;
import com.zendenia.ui.exceptions.AgileUiValidationException;
import com.zendenia.ui.internal.IValidationUiMgr;
import com.zendenia.util.Assert;

public class ValidationSQLUiMgr
  implements IValidationSQLUiMgr
{
  private IValidationUiMgr validationUiMgr;
  private IValidationSQLMgr validationSQLMgr;
  
  /**
   * The UI check runs first, so if it throws, the SQL validation manager is never called.
   */
  public void validate(ObjEventSQL event)
    throws AgileValidationException, AgileUiValidationException
  {
    Assert.isNotNull(event);
    
    getValidationUiMgr().validate(event);
    getValidationSQLMgr().validate(6, event);
  }
  
  /**
   * The UI check sees the whole task definition, while the SQL check receives only its TaskSQL
   * implementation.
   */
  public void validate(ObjTaskDefinition<TaskSQL> task)
    throws AgileValidationException, AgileUiValidationException
  {
    Assert.isNotNull(task);
    
    getValidationUiMgr().validate(task);
    getValidationSQLMgr().validate(6, task.getTaskImplementation());
  }
  
  /**
   * Same two-step order as the event and task overloads.
   */
  public void validate(ObjConfigurationSQL configuration)
    throws AgileUiValidationException, AgileValidationException
  {
    Assert.isNotNull(configuration);
    
    getValidationUiMgr().validate(configuration);
    getValidationSQLMgr().validate(6, configuration);
  }
  
  public IValidationUiMgr getValidationUiMgr() {
    return this.validationUiMgr;
  }
  
  public void setValidationUiMgr(IValidationUiMgr validationUiMgr) {
    this.validationUiMgr = validationUiMgr;
  }
  
  public IValidationSQLMgr getValidationSQLMgr() {
    return this.validationSQLMgr;
  }
  
  public void setValidationSQLMgr(IValidationSQLMgr validationSQLMgr) {
    this.validationSQLMgr = validationSQLMgr;
  }
}
