/*
 * Tree node for an XI 3.1 task definition, wrapping an ObjTaskDefinition typed to TaskBobjXi31;
 * all tree behavior comes from AbstractTaskNode, and this class supplies only the task icon.
 */
package com.zendenia.bobjxi31.ui.model;

import com.zendenia.bobjxi31.bo.TaskBobjXi31;
import com.zendenia.bobjxi31.ui.activator.ActivatorBobjXi31Ui;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractTaskNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

/**
 *  The model class for a TaskBobjXi31Node
 */
public class TaskBobjXi31Node extends AbstractTaskNode
{
  /**
   * Constructs the tree node 
   * 
   */  
  public TaskBobjXi31Node(ITreeNode parent, ObjTaskDefinition<TaskBobjXi31> object)
  {
    super(parent, object);
  }
  
  @Override
  public Image getImage()
  {
    // Uses the same icon path that UiProviderTaskBobjXi31 returns for both small and large images,
    // so tree and provider show one picture.
    return Util.getImageFromPlugin(ActivatorBobjXi31Ui.getDefault(), "icons/obj/tsk/tsk_bobjXi31.png");
  }  
}
