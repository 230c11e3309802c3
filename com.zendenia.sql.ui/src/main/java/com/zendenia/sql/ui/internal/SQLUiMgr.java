/*
 * Builds and saves the transfer objects a UI edits for SQL configurations, SQL events and SQL task
 * definitions. Each get method reloads a persisted object by UUID, or uses the given unsaved one
 * as is, then wraps it and fills check sets of selectable items, such as drivers or the SQL
 * configurations found on the object's connection. Persist and merge go the other way: validate,
 * copy check-set choices and relationships back onto the wrapped object, hand it to the base,
 * event or execution-unit manager, and save permissions. Collaborators are injected through
 * setters and used without null checks, so all must be set before any call.
 */
package com.zendenia.sql.ui.internal;

import com.zendenia.core.base.IAuthMgr;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.event.IEventMgr;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.exceptions.AgileValidationException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.IConnectionMgr;
import com.zendenia.core.repository.bo.Driver;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.validation.ValidationUtil;
import com.zendenia.sql.bo.ObjConfigurationSQL;
import com.zendenia.sql.bo.ObjEventSQL;
import com.zendenia.sql.bo.TaskSQL;
import com.zendenia.sql.ui.internal.transferobj.ConfigurationSQLTransferObj;
import com.zendenia.sql.ui.internal.transferobj.EventSQLTransferObj;
import com.zendenia.sql.ui.internal.transferobj.TaskSQLTransferObj;
import com.zendenia.ui.internal.IBaseUiMgr;
import com.zendenia.ui.internal.IEventUiMgr;
import com.zendenia.ui.internal.IExecutionUnitUiMgr;
import com.zendenia.ui.internal.IObjCheckSet;
import com.zendenia.ui.internal.ObjCheckSet;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.util.Assert;
import com.zendenia.util.StringUtil;

import java.util.Set;

public class SQLUiMgr
  implements ISQLUiMgr
{
  /**
   * Collaborators injected by the setters below; none is created in this class.
   */
  private IBaseMgr baseMgr;
  private IEventMgr eventMgr;
  private IBaseUiMgr baseUiMgr;
  private IEventUiMgr eventUiMgr;
  private IConnectionMgr connectionMgr;
  private IExecutionUnitMgr executionUnitMgr;
  private IExecutionUnitUiMgr executionUnitUiMgr;
  private IValidationSQLUiMgr validationSQLUiMgr;
  private IAuthMgr authMgr;
  
  /**
   * Unlike refreshCheckSet for a configuration, this also fills the driver check set and applies
   * permission state to the transfer object.
   */
  @SuppressWarnings("unchecked")
  @Override
  public ConfigurationSQLTransferObj getConfigurationSQLTransferObj(
      ObjConfigurationSQL configuration)
    throws AgileException
  {
    Assert.isNotNull(configuration);
    Assert.isNotNull(configuration.getUuid());
    
    ObjConfigurationSQL retrievedConfiguration = configuration;
    // Only a persisted configuration is reloaded and initialized from the store; an unsaved one is
    // wrapped exactly as passed in.
    if (configuration.checkPersisted())
    {
      retrievedConfiguration = getBaseMgr().findByUuid(configuration);
      getBaseMgr().initialize(retrievedConfiguration);
    }
    ConfigurationSQLTransferObj<ObjConfigurationSQL> configurationTransferObj = new ConfigurationSQLTransferObj<ObjConfigurationSQL>(retrievedConfiguration);
    
    // When the driver id is empty or null, no lookup is made and null is passed as the current
    // choice when the driver check set is built.
    Driver selectedDriver = null;
    if (!StringUtil.isStringEmptyOrNull(retrievedConfiguration.getDriverId())) {
      selectedDriver = getConnectionMgr().getDriverById(retrievedConfiguration.getDriverId());
    }
    configurationTransferObj.setDrivers(ObjCheckSet.makeSetFromCollection(getConnectionMgr().getDrivers(), selectedDriver));
    
    getBaseUiMgr().changeSetPermissionsForTransferObj(configurationTransferObj, retrievedConfiguration);
    return configurationTransferObj;
  }
  
  /**
   * Validation runs before any change to the object, and saveDriver runs before persist so that
   * the chosen driver id is part of what gets stored; permissions are saved after the object
   * itself.
   */
  public void persistConfigurationSQLTransferObj(ConfigurationSQLTransferObj configurationTransferObj)
    throws AgileException
  {
    Assert.isNotNull(configurationTransferObj);
    Assert.isNotNull(configurationTransferObj.getObject());
    Assert.isTrue(configurationTransferObj.getObject() instanceof ObjConfigurationSQL);
    
    getValidationSQLUiMgr().validate((ObjConfigurationSQL)configurationTransferObj.getObject());
    
    saveDriver(configurationTransferObj.getDrivers(), (ObjConfigurationSQL)configurationTransferObj.getObject());
    getBaseMgr().persist((ObjConfigurationSQL)configurationTransferObj.getObject());
    getAuthMgr().savePermissions(configurationTransferObj.getObject());
  }
  
  /**
   * Same validate-then-saveDriver order as persist, but permissions are saved and unselected ones
   * removed before the merge, and the transfer object is returned holding the merged instance.
   */
  public ConfigurationSQLTransferObj mergeConfigurationSQLTransferObj(ConfigurationSQLTransferObj configurationTransferObj)
    throws AgileException
  {
    Assert.isNotNull(configurationTransferObj);
    Assert.isNotNull(configurationTransferObj.getObject());
    Assert.isTrue(configurationTransferObj.getObject() instanceof ObjConfigurationSQL);
    
    getValidationSQLUiMgr().validate((ObjConfigurationSQL)configurationTransferObj.getObject());
    
    saveDriver(configurationTransferObj.getDrivers(), (ObjConfigurationSQL)configurationTransferObj.getObject());
    getAuthMgr().savePermissions(configurationTransferObj.getObject());
    getBaseUiMgr().removeUnselectedPermissions(configurationTransferObj, configurationTransferObj.getObject());
    
    // The instance returned by merge replaces the edited one, so later use of this transfer object
    // works on the merged result.
    ObjConfigurationSQL mergedConfiguration = getBaseMgr().merge((ObjConfigurationSQL)configurationTransferObj.getObject());
    configurationTransferObj.setObject(mergedConfiguration);
    
    return configurationTransferObj;
  }
  
  /**
   * Copies the single driver the check set reports as added onto the configuration. With zero
   * added, the driver id is left unchanged; with two or more, for example drivers A and B both
   * ticked, the size is 2 and validation fails with the message below before anything is set. Only
   * on success is the check set's initial state reset to its final one.
   */
  private void saveDriver(IObjCheckSet drivers, ObjConfigurationSQL config)
    throws AgileNoResultException, AgileDaoException, AgileValidationException
  {
    Assert.isNotNull(drivers);
    Assert.isNotNull(config);
    
    Set<?> driversAdded = drivers.filterAddedItems();
    ValidationUtil.isTrue(driversAdded.size() < 2, "One Driver should be selected");
    if (driversAdded.size() == 1) {
      config.setDriverId(((Driver)driversAdded.iterator().next()).getId());
    }
    drivers.resetInitialToFinal();
  }
  
  /**
   * A persisted event is reloaded and initializeAll is called before wrapping; refreshCheckSet
   * then adds the common event data and the configuration check set.
   */
  public EventSQLTransferObj getEventSQLTransferObj(ObjEventSQL event)
    throws AgileNoResultException, AgileException
  {
    Assert.isNotNull(event);
    Assert.isNotNull(event.getUuid());
    
    ObjEventSQL retreivedEvent = event;
    if (event.checkPersisted())
    {
      retreivedEvent = getEventMgr().findByUuid(event);
      retreivedEvent.initializeAll();
    }
    return refreshCheckSet(retreivedEvent);
  }
  
  /**
   * Order is validate, save common event relationships, save permissions, remove unselected
   * permissions, then merge; the merged event replaces the one in the transfer object.
   */
  public EventSQLTransferObj mergeEventSQLTransferObj(EventSQLTransferObj transferObj)
    throws AgileException
  {
    Assert.isNotNull(transferObj);
    Assert.isNotNull(transferObj.getObject());
    Assert.isTrue(transferObj.getObject() instanceof ObjEventSQL);
    
    getValidationSQLUiMgr().validate(transferObj.getObject());
    
    getEventUiMgr().saveCommonEventRelationships(transferObj);
    getAuthMgr().savePermissions(transferObj.getObject());
    
    getBaseUiMgr().removeUnselectedPermissions(transferObj, transferObj.getObject());
    ObjEventSQL mergedEvent = getEventMgr().merge(transferObj.getObject());
    transferObj.setObject(mergedEvent);
    
    return transferObj;
  }
  
  /**
   * Relationships are saved before persist and permissions after it; unlike merge, no unselected
   * permissions are removed here.
   */
  public void persistEventSQLTransferObj(EventSQLTransferObj transferObj)
    throws AgileException
  {
    Assert.isNotNull(transferObj);
    Assert.isNotNull(transferObj.getObject());
    Assert.isTrue(transferObj.getObject() instanceof ObjEventSQL);
    
    getValidationSQLUiMgr().validate(transferObj.getObject());
    
    getEventUiMgr().saveCommonEventRelationships(transferObj);
    getEventMgr().persist(transferObj.getObject());
    
    getAuthMgr().savePermissions(transferObj.getObject());
  }
  
  /**
   * A persisted task is replaced by the instance found by UUID before wrapping; an unsaved task is
   * wrapped as given.
   */
  public TaskSQLTransferObj getTaskSQLTransferObj(ObjTaskDefinition<TaskSQL> task) throws AgileNoResultException, AgileException
  {
    Assert.isNotNull(task);
    if (task.checkPersisted())
    {
      task = getBaseMgr().findByUuid(task);
      // touch the statement list so it is loaded
      task.getTaskImplementation().getStatementList().size();
    }
    return refreshCheckSet(task);
  }
  
  /**
   * Nothing is returned: the merged task is put back into the model, so the caller reads the
   * result from the model it passed in.
   */
  public void mergeTaskSQLTransferObj(TaskSQLTransferObj model) throws AgileException
  {
    Assert.isNotNull(model);
    getValidationSQLUiMgr().validate(model.getObject());
    
    getExecutionUnitUiMgr().applyRelTaskDefinition(model);
    
    ObjTaskDefinition<TaskSQL> mergedTask = getExecutionUnitMgr().merge(
      model.getObject());
    
    model.setObject(mergedTask);
  }
  
  /**
   * Validation and relationship application happen before persist, matching the merge path; the
   * task is persisted through the execution-unit manager.
   */
  public void persistTaskSQLTransferObj(TaskSQLTransferObj model)
    throws AgileException
  {
    Assert.isNotNull(model);
    getValidationSQLUiMgr().validate(model.getObject());
    
    getExecutionUnitUiMgr().applyRelTaskDefinition(model);
    
    getExecutionUnitMgr().persist((ObjExecutionUnit)model.getObject());
  }
  
  /**
   * Picks the typed overload by runtime class, checking event, then configuration, then task
   * definition. Any other type leaves the result null. The task branch casts to
   * ObjTaskDefinition<TaskSQL> without checking the type argument.
   */
  public ObjTransferObj<?> refreshCheckSet(Obj obj)
    throws AgileException
  {
    Assert.isNotNull(obj);
    Assert.isNotNull(obj.getUuid());
    ObjTransferObj<?> transferObj = null;
    if ((obj instanceof ObjEventSQL)) {
      transferObj = refreshCheckSet((ObjEventSQL)obj);
    } else if ((obj instanceof ObjConfigurationSQL)) {
      transferObj = refreshCheckSet((ObjConfigurationSQL)obj);
    } else if ((obj instanceof ObjTaskDefinition)) {
      transferObj = refreshCheckSet((ObjTaskDefinition<TaskSQL>)obj);
    }
    return transferObj;
  }
  
  /**
   * Offers every SQL configuration found on the event's connection as a choice, with the event's
   * current configuration as the selected one.
   */
  public EventSQLTransferObj refreshCheckSet(ObjEventSQL event)
    throws AgileException
  {
    Assert.isNotNull(event);
    
    EventSQLTransferObj eventSQLTransferObj = new EventSQLTransferObj(event);
    getEventUiMgr().initEventTransferObj(eventSQLTransferObj);
    
    IConnection connection = getConnectionMgr().getConnection(event);
    eventSQLTransferObj.setConfigs(
      ObjCheckSet.makeSetFromCollection(
        getBaseMgr().findByClass(connection, ObjConfigurationSQL.class), 
        event.getConfiguration()));
    
    return eventSQLTransferObj;
  }
  
  /**
   * Only wraps the configuration; drivers and permissions are filled only by
   * getConfigurationSQLTransferObj.
   */
  public ConfigurationSQLTransferObj<ObjConfigurationSQL> refreshCheckSet(ObjConfigurationSQL config)
    throws AgileException
  {
    Assert.isNotNull(config);
    
    return new ConfigurationSQLTransferObj<ObjConfigurationSQL>(config);
  }
  
  /**
   * Mirrors the event overload: the common task definition data is set first, then all SQL
   * configurations on the task's connection are offered, with the task implementation's
   * configuration selected.
   */
  public TaskSQLTransferObj refreshCheckSet(ObjTaskDefinition<TaskSQL> task)
    throws AgileException
  {
    TaskSQLTransferObj returnTransferObject = new TaskSQLTransferObj(task);
    getExecutionUnitUiMgr().initCommonTaskDefinitionTransferObject(task, returnTransferObject);
    
    IConnection connection = getConnectionMgr().getConnection(task);
    returnTransferObject.setConfigurations(ObjCheckSet.makeSetFromCollection(getBaseMgr().findByClass(connection, 
      ObjConfigurationSQL.class), task.getTaskImplementation().getConfiguration()));
    return returnTransferObject;
  }
  
  /**
   * Applies relationships in place and returns the same transfer object.
   */
  public TaskSQLTransferObj applyRelationships(TaskSQLTransferObj transferObj)
    throws AgileException
  {
    getExecutionUnitUiMgr().applyRelTaskDefinition(transferObj);
    return transferObj;
  }
  
  /**
   * Each collaborator has a getter and a setter; the methods above reach collaborators only
   * through these getters.
   */
  public void setBaseMgr(IBaseMgr baseMgr)
  {
    this.baseMgr = baseMgr;
  }
  
  public IBaseMgr getBaseMgr() {
    return this.baseMgr;
  }
  
  public IConnectionMgr getConnectionMgr() {
    return this.connectionMgr;
  }
  
  public void setConnectionMgr(IConnectionMgr connectionMgr) {
    this.connectionMgr = connectionMgr;
  }
  
  public IValidationSQLUiMgr getValidationSQLUiMgr() {
    return this.validationSQLUiMgr;
  }
  
  public void setValidationSQLUiMgr(IValidationSQLUiMgr validationSQLUiMgr) {
    this.validationSQLUiMgr = validationSQLUiMgr;
  }
  
  public IEventUiMgr getEventUiMgr() {
    return this.eventUiMgr;
  }
  
  public void setEventUiMgr(IEventUiMgr eventUiMgr) {
    this.eventUiMgr = eventUiMgr;
  }
  
  public IBaseUiMgr getBaseUiMgr() {
    return this.baseUiMgr;
  }
  
  public void setBaseUiMgr(IBaseUiMgr baseUiMgr) {
    this.baseUiMgr = baseUiMgr;
  }
  
  public IEventMgr getEventMgr() {
    return this.eventMgr;
  }
  
  public void setEventMgr(IEventMgr eventMgr) {
    this.eventMgr = eventMgr;
  }
  
  public IExecutionUnitUiMgr getExecutionUnitUiMgr() {
    return this.executionUnitUiMgr;
  }
  
  public void setExecutionUnitUiMgr(IExecutionUnitUiMgr executionUnitUiMgr) {
    this.executionUnitUiMgr = executionUnitUiMgr;
  }
  
  public IExecutionUnitMgr getExecutionUnitMgr() {
    return this.executionUnitMgr;
  }
  
  public void setExecutionUnitMgr(IExecutionUnitMgr executionUnitMgr) {
    this.executionUnitMgr = executionUnitMgr;
  }
  
  public IAuthMgr getAuthMgr() {
    return this.authMgr;
  }
  
  public void setAuthMgr(IAuthMgr authMgr) {
    this.authMgr = authMgr;
  }
}
