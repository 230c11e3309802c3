/*
 * Tree node for a SAP Business Objects XI 3.1 configuration object; the constructor hands parent
 * and object to the base class, and only the icon is specific to this type.
 */
package com.zendenia.bobjxi31.ui.model;

import com.zendenia.bobjxi31.ui.activator.ActivatorBobjXi31Ui;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractConfigurationNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class ConfigurationBobjXi31Node extends AbstractConfigurationNode
{
  public ConfigurationBobjXi31Node(ITreeNode parent, Obj object)
  {
    super(parent, object);
  }

  @Override
  public Image getImage()
  {
    // Loads the level-3 configuration icon from this plugin's own activator, the same path the
    // configuration provider uses for its image.
    return Util.getImageFromPlugin(ActivatorBobjXi31Ui.getDefault(), "icons/obj/cfg/cfg_lvl3.png");
  }
}
