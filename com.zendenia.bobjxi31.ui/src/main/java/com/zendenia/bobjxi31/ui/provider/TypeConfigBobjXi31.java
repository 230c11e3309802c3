/*
 * Describes the XI 3.1 configuration type for the UI by giving its icon, its business class
 * ObjConfigurationBobjXi31 and the display name "XI 3.1 Reporting".
 */
package com.zendenia.bobjxi31.ui.provider;

import com.zendenia.bobjxi31.configuration.bo.ObjConfigurationBobjXi31;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.internal.provider.ITypeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TypeConfigBobjXi31 implements ITypeNode
{
  @Override
  public Image getImage()
  {
    // The level-2 icon is read from the shared UiPlugin, not from this plugin's activator as the
    // level-3 configuration icon is.
    return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/cfg/cfg_lvl2.png");
  }

  @Override
  public Class<?> getTypeClass()
  {
    return ObjConfigurationBobjXi31.class;
  }

  @Override
  public String getName()
  {
    return "XI 3.1 Reporting";
  }
}
