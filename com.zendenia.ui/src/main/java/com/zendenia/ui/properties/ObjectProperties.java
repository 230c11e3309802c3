/*
 * Adapts an AgileEntity to a read-only property source for the Properties view. The constructor
 * flattens the entity's PropertyWrapper into a map once. Nested references are added depth first,
 * and each key starts with a two-digit counter so repeated names stay separate. Descriptors are
 * rebuilt from the map's keys on each request, and values are looked up with the same key string.
 * The setter and reset methods do nothing, and no property is reported as set.
 */
package com.zendenia.ui.properties;

import com.zendenia.core.App;
import com.zendenia.core.base.bo.EntityVisitor;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.properties.PropertyWrapper;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.util.reflectdiff.FormattedProperty;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class ObjectProperties implements IPropertySource
{
  
  private Map<String, String> properties;
  private IPropertyDescriptor[] propertyDescriptors;
  /**
   * Pads the counter to two digits: 1 becomes "01", 12 stays "12", and 100 becomes "100".
   */
  private static final NumberFormat propertyCounterFormat = new DecimalFormat("00");
  
  public ObjectProperties(AgileEntity element)
  {
    // A snapshot taken at construction. Later changes to the entity show only in a new instance.
    properties = getProperties(element);
  }
  
  @Override
  public Object getEditableValue()
  {
    return this;
  }
  
  @Override
  public IPropertyDescriptor[] getPropertyDescriptors()
  {
    // Each key serves as both descriptor id and display name. The order follows HashMap iteration,
    // not the counter.
    propertyDescriptors = new IPropertyDescriptor[properties.size()];
    int i = 0;
    for (String key : properties.keySet())
    {
      propertyDescriptors[i] = new PropertyDescriptor(key, key);
      i++;
    }
    
    return propertyDescriptors;
  }
  
  @Override
  public Object getPropertyValue(Object name)
  {
    // name is a descriptor id, and so is the full counter-prefixed key.
    return properties.get(name);
  }
  
  @Override
  public boolean isPropertySet(Object id)
  {
    return false;
  }
  
  @Override
  public void resetPropertyValue(Object id)
  {
    
  }
  
  @Override
  public void setPropertyValue(Object name,Object value)
  {
    
  }
  
  public static Map<String, String> getProperties(AgileEntity element)
  {
    return getProperties(element, 0);
  }
  
  public static Map<String, String> getProperties(AgileEntity element, int i)
  {
    Map<String, String> result = new HashMap<String, String>();
    
    PropertyWrapper propertyWrapper;
    try
    {
      EntityVisitor ev = new EntityVisitor(element);
      // Connections supply their own wrapper through adaptation, while every other entity gets one
      // built by the business logic.
      if (ev.isConnection())
      {
        propertyWrapper = (PropertyWrapper) element.getAdapter(PropertyWrapper.class);
      } else
      {
        propertyWrapper = App.getBusinessLogic().buildPropertyWrapper(element);
      }
    } catch (AgileException e)
    {
      // On failure the map stays empty, so the sheet shows no rows instead of an error.
      return result;
    }
    
    if (propertyWrapper == null)
    {
      return result;
    }
    
    addPropertyWrapper(result, propertyWrapper);
    return result;
  }
  
  private static void addPropertyWrapper(Map<String, String> result, PropertyWrapper pw)
  {
    for (FormattedProperty fp : pw.getProperties())
    {
      addToMap(result, fp.getName(), fp.getValue());
    }
    
    // each reference gets a header entry followed by its own properties
    for (PropertyWrapper ref : pw.getReferences())
    {
      // Example: properties a and b plus reference R holding c give "01 - a", "02 - b", "03 - R"
      // with an empty value, then "04 - c".
      addToMap(result, ref.getName(), "");
      addPropertyWrapper(result, ref);
    }
  }
  
  private static void addToMap(Map<String, String> result, String key, String value)
  {
    // The counter is the map size plus one. Each put adds a new key, so keys never collide even
    // when names repeat.
    int i = result.size();
    i++;
    result.put(propertyCounterFormat.format(i) + " - " + key, value);
  }
  
}
