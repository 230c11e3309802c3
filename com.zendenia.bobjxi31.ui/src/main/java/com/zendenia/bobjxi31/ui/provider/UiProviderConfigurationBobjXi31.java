/*
 * Connects the XI 3.1 configuration type to the UI framework by supplying its tree node, icon,
 * type ids, a named new object and editor opening. A double-click and openEditor both end in the
 * same path: the configuration is turned into a transfer object by the business logic, and that
 * object is opened in the configuration editor. A failed lookup is shown in an error dialog and
 * the editor stays closed. The task provider finds this class through the registry by the type id
 * returned from whichType, to create a configuration when a task has none.
 */
package com.zendenia.bobjxi31.ui.provider;

import com.zendenia.bobjxi31.configuration.bo.ObjConfigurationBobjXi31;
import com.zendenia.bobjxi31.enumeration.Enms;
import com.zendenia.bobjxi31.ui.activator.ActivatorBobjXi31Ui;
import com.zendenia.bobjxi31.ui.app.AppBobjXi31Ui;
import com.zendenia.bobjxi31.ui.internal.transferobj.ConfigurationBobjXi31TransferObj;
import com.zendenia.bobjxi31.ui.model.ConfigurationBobjXi31Node;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.UiProvider;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class UiProviderConfigurationBobjXi31 extends UiProvider
{
  @Override
  public ITreeNode getNode(ITreeNode parent, Object object)
  {
    // The object must be an ObjConfigurationBobjXi31; any other type makes the cast throw
    // ClassCastException.
    return new ConfigurationBobjXi31Node(parent, (ObjConfigurationBobjXi31)object);
  }  
  
  public boolean hasPart()
  {
    return false;
  }
  
  @Override
  public boolean processDoubleClick(AgileEntity entity) throws AgileException 
  {
    // Always opens the editor with no group or cluster and returns true, so the double-click is
    // counted as handled even when the lookup fails and only an error dialog appears.
    openEditor(entity, null, null);
    return true;
  }
  
  @Override
  public Image getImage(AgileEntity entity, boolean large)
  {
    return Util.getImageFromPlugin(ActivatorBobjXi31Ui.getDefault(), "icons/obj/cfg/cfg_lvl3.png");
  }  

  @Override
  public void openEditor(AgileEntity entity, ObjGroup groupParent, ObjAgentCluster clusterParent) throws AgileException
  {
    ObjConfigurationBobjXi31 configuration = (ObjConfigurationBobjXi31)entity;
    ConfigurationBobjXi31TransferObj transferObject = null;
    try {
      // A lookup error is shown in a dialog rather than rethrown, and no editor is opened.
      transferObject = AppBobjXi31Ui.getBusinessLogicBobjXi31Ui().getConfigurationBobjXi31TransferObject(configuration);
    } catch (AgileException e) {
      Util.showErrorWithException("Error: ", "Error in Edit Action", e, true);
      return;
    }
    
    // The string is the editor id the transfer object is opened with; it must match the id under
    // which the configuration editor is registered.
    openEditor(transferObject, "com.zendenia.bobjxi31.ui.configurationBobjXi31Editor");
  }

  @Override
  public AgileEntity createNew(IConnection connection)
  {
    ObjConfigurationBobjXi31 conf = new ObjConfigurationBobjXi31(connection);
    // The new configuration gets a default name; it is only returned here, and saving is left to
    // the caller or the editor.
    conf.setName("New SAP Business Objects XI 31 Configuration");
    return conf;
  }

  @Override
  public Class<? extends AgileEntity> whichClass()
  {
    return ObjConfigurationBobjXi31.class;
  }  
  
  @Override
  public AgileEnumeration whichType()
  {
    // UiProviderTaskBobjXi31 looks up this provider in the registry by this value.
    return Enms.CONFIG_BOBJ_XI_31;
  }
}
