package com.zendenia.ui.registry;

import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * 
 * Builds and contains the different providers for both extension points.
 * UIProvider has specific services for this plug-in.
 * 
 */
public class UiProviderRegistry 
{
	// HACK : Seria bom fazer algo com a classe que implementa todos os requeridos??
	private Map<Class<?>, IUiProvider> providers = new HashMap<Class<?>, IUiProvider>();
	// HACK : Seria bom fazer algo com a classe que implementa todos os requeridos??
	private Map<AgileEnumeration, IUiProvider> providersByTypeId = new HashMap<AgileEnumeration, IUiProvider>();
	/**
	 * Keyed by newContributionId, so only providers that declare one appear here.
	 */
	private Map<String, IUiProvider> idToProviders;

	private List<IUiProvider> taskProviders;
	private List<IUiProvider> agentProviders;
	private List<IUiProvider> eventProviders;

	/**
	 * 
	 * Constructor for the ui provider registy. Calls the build method.
	 * 
	 */
	public UiProviderRegistry()
	{
		idToProviders = new HashMap<String, IUiProvider>();
		this.agentProviders = new ArrayList<IUiProvider>();
		this.eventProviders = new ArrayList<IUiProvider>();
		this.taskProviders = new ArrayList<IUiProvider>();
		// The build runs in the constructor, so a bad contribution escapes from it as an
		// AgileRuntimeException.
		build();
	}
	
	/**
	 * 
	 * Get list of event providers. 
	 * 
	 */
	public List<IUiProvider> getEventProviders() 
	{
		// After the build these lists are unmodifiable, and callers cannot add to them.
		return eventProviders;
	}
	
	/**
	 * 
	 * Get list of agent providers. 
	 * 
	 */
	public List<IUiProvider> getAgentProviders() 
	{
		return agentProviders;
	}

	/**
	 * 
	 * Get list of task providers.
	 * 
	 */
	public List<IUiProvider> getTaskProviders() 
	{
		return taskProviders;
	}

	/**
	 * 
	 * Get ui provider by the actionId for the new add menu action.
	 * 
	 * @param id
	 * @return the provider if exists.
	 * @throws AgileException
	 */
	public IUiProvider getUiProviderByNewContributionId(String id) throws AgileException
	{
		// Returns null when no provider has this id, and nothing is thrown for a missing id.
		return idToProviders.get(id);
	}
	
	/**
	 * 
	 * Return a provider instance given the class id.
	 * 
	 * @param typeId The class id.
	 * @return the providr instance.
	 */
	public IUiProvider getUiProviderInstanceForTypeId(AgileEnumeration typeId)
	{
		Assert.isNotNull(typeId);
		// Returns null when no provider is registered for typeId.
		return providersByTypeId.get(typeId);
	}
	
	@SuppressWarnings("unchecked")
	private void build()
	{
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(
				"com.zendenia.ui.UiProvider");
		Assert.isNotNull(elements, "Plugin could not find any UI Provider to load from extension");
		Assert.isTrue(elements.length > 0, "Plugin could not find any UI Provider to load from extension");

		for (IConfigurationElement element : elements) 
		{
			Bundle bundle = Platform.getBundle(element.getNamespaceIdentifier());
			Class<IUiProvider> uiProviderClass;
			String newContributionId;
			try 
			{
				uiProviderClass =  (Class<IUiProvider>) bundle.loadClass(element.getAttribute("uiProvider"));
				newContributionId = element.getAttribute("newContributionId");
				IUiProvider provider = uiProviderClass.newInstance();
				provider.setNewActionID(newContributionId);
				// Each class may be claimed by only one provider, and a second claim fails this
				// assertion. whichType() has no such check, so a later provider silently replaces
				// an earlier one for the same type.
				Assert.isNull(this.providers.get(provider.whichClass()),String.format("IUIProvider already mapped to class %s", provider.getClass()));
				this.providers.put(provider.whichClass(), provider);
				this.providersByTypeId.put(provider.whichType(), provider);
				
				if(newContributionId != null)
				{
					idToProviders.put(newContributionId, provider);
				}
				
				// These checks are not exclusive, so a class extending more than one of these
				// bases is added to every matching list.
				if(ObjEvent.class.isAssignableFrom(provider.whichClass()))
				{
					this.eventProviders.add(provider);
				}

				if(TaskImplementation.class.isAssignableFrom(provider.whichClass()))
				{
					this.taskProviders.add(provider);
				}

				if(AbstractAgent.class.isAssignableFrom(provider.whichClass()))
				{
					this.agentProviders.add(provider);
				}
			} 
			catch (InvalidRegistryObjectException e) 
			{
				throw new AgileRuntimeException(e);
			} 
			catch (ClassNotFoundException e) 
			{
				throw new AgileRuntimeException(e);
			} 
			catch (InstantiationException e) 
			{
				throw new AgileRuntimeException(e);
			} 
			catch (IllegalAccessException e) 
			{
				throw new AgileRuntimeException(e);
			}
		}

		// The lists are wrapped only after the loop, because the loop still adds to the mutable
		// lists.
		eventProviders = Collections.unmodifiableList(eventProviders);
		agentProviders = Collections.unmodifiableList(agentProviders);
		taskProviders = Collections.unmodifiableList(taskProviders);

	}

}
