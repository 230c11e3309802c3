/*
 * Connects the XI 3.1 task type to the UI: it supplies the task icon, tree node, display text,
 * type ids and a named new task, and opens the task editor. openEditor first asks the business
 * logic for a transfer object built from the task and its group; a lookup error is shown in a
 * dialog and ends the call. When that object holds no configurations, the task editor is not
 * opened: the user is offered to create one, and on OK the provider registered for the
 * configuration type creates it on the task's connection and opens its editor.
 */
package com.zendenia.bobjxi31.ui.provider;

import com.zendenia.bobjxi31.bo.TaskBobjXi31;
import com.zendenia.bobjxi31.enumeration.Enms;
import com.zendenia.bobjxi31.factory.ObjFactoryBobjXi31;
import com.zendenia.bobjxi31.ui.activator.ActivatorBobjXi31Ui;
import com.zendenia.bobjxi31.ui.app.AppBobjXi31Ui;
import com.zendenia.bobjxi31.ui.internal.transferobj.TaskBobjXi31TransferObj;
import com.zendenia.bobjxi31.ui.model.TaskBobjXi31Node;
import com.zendenia.core.App;
import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.zendenia.ui.internal.provider.UiProviderTask;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 *  This UIProvider supplies proper image and treeNode for the 
 *  TaskBobjXi31.
 */
public class UiProviderTaskBobjXi31 extends UiProviderTask
{
  /**
   * The large flag has no effect, so the small and large image and descriptor both come from this
   * one path.
   */
  private static String getImagePath(boolean large)
  {
    return "icons/obj/tsk/tsk_bobjXi31.png";
  }
  
  @Override
  public Image getImage(AgileEntity entity, boolean large)
  {
    return Util.getImageFromPlugin(ActivatorBobjXi31Ui.getDefault(), getImagePath(large));
  }
  
  @Override
  public ImageDescriptor getImageDescriptor(boolean large)
  {
    return Util.getImageDescriptorFromPlugin(ActivatorBobjXi31Ui.getDefault(), getImagePath(large));
  }
  
  @Override
  public ITreeNode getNode(ITreeNode parent, Object object)
  {
    // Unchecked cast: the object must be an ObjTaskDefinition, and its type argument is not
    // checked at run time.
    return new TaskBobjXi31Node(parent, (ObjTaskDefinition<TaskBobjXi31>)object);
  }

  @Override
  public void openEditor(AgileEntity entity, ObjGroup groupParent, ObjAgentCluster clusterParent) throws AgileException
  {
    ObjTaskDefinition<TaskBobjXi31> task = (ObjTaskDefinition<TaskBobjXi31>)entity;
    TaskBobjXi31TransferObj transferObject = null;
    try {      
      // A lookup error is shown in a dialog and no editor is opened.
      transferObject = AppBobjXi31Ui.getBusinessLogicBobjXi31Ui().getTaskBobjXi31TransferObject(task, groupParent);
    } catch (AgileException e) {
      Util.showErrorWithException("Error: ", "Error in Edit Action", e, true);
      return;
    }
    
    // A null transfer object returned without an exception ends in the NullPointerException thrown
    // below.
    if (transferObject != null) {
      
      // With zero configurations the task editor is skipped, since the task has no configuration
      // to refer to.
      if(transferObject.getConfigurations().getAllObjects().size()==0)
      {
        Dialog dialog = Util.createConfigurationSuggestionDialog("SAP BusinessObjects XI 3.1 Reporting");
        if (dialog.open()==Dialog.OK)
        {
          // Finds UiProviderConfigurationBobjXi31, whose whichType returns this same id; the
          // assertion stops the flow if no provider is registered for it.
          IUiProvider configProvider = UiPlugin.getUiProviderRegistry().getUiProviderInstanceForTypeId(Enms.CONFIG_BOBJ_XI_31);
          Assert.isNotNull(configProvider);
                    
          // The new configuration is created on the connection that holds the task, so both live
          // in the same repository.
          IConnection connection = App.getConnectionMgr().getConnection(entity);
    
          AgileEntity newConfig = configProvider.createNew(connection);      
          // Opens the configuration editor with no group or cluster, the same call a double-click
          // on a configuration makes.
          configProvider.openEditor(newConfig, null, null);          
        }
        // Returns whether the dialog was accepted or not; the user must open the task again once a
        // configuration exists.
        return;
      }
      
      openEditor(transferObject, "com.zendenia.bobjxi31.ui.taskBobjXi31Editor");
    } else {
      throw new NullPointerException("transferObject");
    }
  }

  @Override
  public AgileEntity createNew(IConnection connection)
  {
    // The factory builds the task definition under a default name on the given connection.
    return ObjFactoryBobjXi31.createTaskBobjXi31("New SAP Business Objects XI 3.1 Task", connection);
  }

  @Override
  public String getText()
  {
    return "SAP BusinessObjects XI 3.1 Reporting";
  }

  @Override
  public Class<? extends AgileEntity> whichClass()
  {
    return TaskBobjXi31.class;
  }
  
  @Override
  public AgileEnumeration whichType()
  {
    return Enms.TASK_BOBJ_XI_31;
  }
}
