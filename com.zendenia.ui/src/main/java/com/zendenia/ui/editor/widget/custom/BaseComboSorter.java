package com.zendenia.ui.editor.widget.custom;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.enumeration.EnmEventTimeType;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Several sorter are performed here
 */
public class BaseComboSorter extends ViewerSorter
{
  /**
   * Plain strings, such as the empty entry, sort before Obj items. Strings compare lexically, and
   * Obj items by name with null names first. EnmEventTimeType compares by key and other
   * AgileEnumerations by their own compareTo. Anything else counts as equal.
   */
  @Override
  public int compare(Viewer viewer, Object e1, Object e2)
  {
    int flag = 0;

    // Special case for these 2 types of elements
    // -> Nothing is defined
    if (e1 instanceof String && e2 instanceof Obj)
    {
      return -1;
    }
    else if (e1 instanceof Obj && e2 instanceof String)
    {
      return 1;
    }
    // --> Element without name
    else if (e1 instanceof String && e2 instanceof String)
    {
      return ((String) e1).compareTo((String) e2);
    }
    // ---> both element with a name
    else if (e1 instanceof Obj && e2 instanceof Obj)
    {
      Obj item1 = (Obj) e1;
      Obj item2 = (Obj) e2;
      // One of them is empty
      if (item1.getName() == null)
      {
        return item2.getName() == null ? 0 : -1;
      }
      if (item2.getName() == null)
      {
        return 1;
      }
      // Both of them contain data
      return ((Obj) e1).getName().compareTo(((Obj) e2).getName());
    }
    // Specific case of the cycle type
    else if (e1 instanceof EnmEventTimeType && e2 instanceof EnmEventTimeType)
    {
      EnmEventTimeType eventType1 = (EnmEventTimeType) e1;
      EnmEventTimeType eventType2 = (EnmEventTimeType) e2;
      flag = eventType1.getKey().compareTo(eventType2.getKey());
    }
    // Any other enumeration type
    else if (e1 instanceof AgileEnumeration && e2 instanceof AgileEnumeration)
    {
      AgileEnumeration item1 = (AgileEnumeration) e1;
      AgileEnumeration item2 = (AgileEnumeration) e2;
      flag = item1.compareTo(item2);
    }

    return flag;
  }
}
