/*
 * Builds four lists of ITypeNode instances at construction from the
 * com.zendenia.ui.TypeNodeProvider extension point. Each element is sorted by its element name
 * into BO configurations, general configurations, events or list generators. Each element's class
 * attribute is loaded through its contributing bundle and instantiated once. The getters then hand
 * out those same mutable lists.
 */
package com.zendenia.ui.registry;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.internal.provider.ITypeNode;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * 
 * Builds and contains the different providers for the application view 
 * extension point.
 * 
 */
public class TypeNodeProviderRegistry 
{
	/**
	 * Two lists are created here and two in the constructor; all four must exist before
	 * buildProviders runs, because it adds to them.
	 */
	private List<ITypeNode> boConfigs  = new ArrayList<ITypeNode>();
	private List<ITypeNode> generalConfigs = new ArrayList<ITypeNode>();
	private List<ITypeNode> events;
	private List<ITypeNode> listGenerators;

	/**
	 * A class that cannot be loaded or instantiated ends construction with AgileException, so no
	 * partly filled registry is returned.
	 */
	public TypeNodeProviderRegistry() throws AgileException
	{
		events = new ArrayList<ITypeNode>();
		listGenerators = new ArrayList<ITypeNode>();
		buildProviders();
	}
	
	/**
	 * 
	 * Returns all the ui providers related to the BOs available.
	 * 
	 */
	public List<ITypeNode> getBOConfigs() 
	{
		// The live list is returned, so a change made by one caller is seen by every other user of
		// this registry.
		return boConfigs;
	}

	/**
	 * 
	 * Returns all the general application configurables available to the designer.
	 * 
	 */
	public List<ITypeNode> getGeneralConfigs() 
	{
		return generalConfigs;
	}

	/**
	 * 
	 * Returns all the events available.
	 * 
	 */
	public List<ITypeNode> getEvents() 
	{
		return events;
	}
	
	public List<ITypeNode> getListGenerators() 
	{
		return listGenerators;
	}

	
	private void buildProviders() throws AgileException
	{
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(
				"com.zendenia.ui.TypeNodeProvider");
		Assert.isNotNull(elements, "Plugin could not find any UI Provider to load from extension");
		Assert.isTrue(elements.length > 0, "Plugin could not find any UI Provider to load from extension");
		
		for (IConfigurationElement element : elements) 
		{
			Bundle bundle = Platform.getBundle(element.getNamespaceIdentifier());
			
			List<ITypeNode> target;
			// Element names other than the four handled below are skipped without error.
			if ("bo_configuration".equals(element.getName()))
			{
				target = boConfigs;
			}
			else if ("general_configuration".equals(element.getName()))
			{
				target = generalConfigs;
			}
			else if ("event".equals(element.getName()))
			{
				target = events;
			}
			else if ("list_generator".equals(element.getName()))
			{
				target = listGenerators;
			}
			else
			{
				continue;
			}

			try 
			{
				// The cast is unchecked; the type is only checked when the new instance is
				// assigned to provider.
				Class<ITypeNode> clazz = (Class<ITypeNode>) bundle.loadClass(element.getAttribute("class"));
				ITypeNode provider = clazz.newInstance();
				target.add(provider);
			} 
			catch (InvalidRegistryObjectException e) 
			{
				throw new AgileException(e);
			} 
			catch (ClassNotFoundException e) 
			{
				throw new AgileException(e);
			} 
			catch (InstantiationException e) 
			{
				throw new AgileException(e);
			} 
			catch (IllegalAccessException e) 
			{
				throw new AgileException(e);
			}
		}
	}
}
