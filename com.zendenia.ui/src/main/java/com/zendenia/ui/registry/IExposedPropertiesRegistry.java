package com.zendenia.ui.registry;

import com.zendenia.core.exceptions.AgileException;

import java.util.Set;

/**
 * Getting the set may also install the properties of each object, so the call is not a pure read.
 */
public interface IExposedPropertiesRegistry 
{
	/*
	 *  This method retuns a set of all the objects which are viewable and editable in the App Designer,
	 *  for each of them it either installs their properties or it makes sure that they are installed
	 *  if installation is required.
	 */
	public Set getExposedPropertiesInstances() throws AgileException;

	
}
