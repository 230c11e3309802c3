/*
 * Supplies IPropertySource adapters so AgileEntity objects appear in the Properties view. It
 * handles both bare entities and tree nodes that wrap an entity. Each request creates a new
 * ObjectProperties, and any other type or object yields null.
 */
package com.zendenia.ui.properties;

import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.interfaces.model.ITreeNode;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.views.properties.IPropertySource;

public class PropertyAdapterFactory implements IAdapterFactory
{
  
  @Override
  public Object getAdapter(Object adaptableObject, Class adapterType)
  {
    if (! adapterType.equals(IPropertySource.class))
    { return null; }
    
    // A tree node is unwrapped to its node object. A node holding anything other than an entity
    // falls through to null.
    if (adaptableObject instanceof ITreeNode)
    {
      ITreeNode node = ((ITreeNode) adaptableObject);
      Object object = node.getNodeObject();
      if (object instanceof AgileEntity)
      {
        return new ObjectProperties((AgileEntity) object);
      }
    }
    
    if (adaptableObject instanceof AgileEntity)
    {
      return new ObjectProperties((AgileEntity)adaptableObject);
    }
    
    return null;
  }

  @Override
  public Class[] getAdapterList()
  {
    // Declares the only adapter type that getAdapter can return.
    return new Class[]
    {
      IPropertySource.class
    };
  }
  
}
