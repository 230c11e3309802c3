/*
 * Wraps an info object with the path of its folder, giving its title as the text and appending the
 * title to form the full path.
 */
package com.zendenia.bobjxi40.bo;

import com.businessobjects.enterprise.infoobject.InfoObject;

/**
 * An info object, with the path of the folder that holds it.
 */
public class BobjXi40ObjectWrapper implements IBobjXi40ObjectWrapper {

	private final InfoObject infoObject;
	private final String folderPath;

	public BobjXi40ObjectWrapper(InfoObject infoObject, String folderPath) {
		this.infoObject = infoObject;
		this.folderPath = folderPath;
	}

	@Override
	public String getText() {
		return infoObject.getTitle();
	}

	@Override
	public Object getObject() {
		return infoObject;
	}

	@Override
	public String getFullPath() {
		// A top-level object, whose folder path is "", gets "/Title".
		return folderPath + "/" + infoObject.getTitle();
	}
}
