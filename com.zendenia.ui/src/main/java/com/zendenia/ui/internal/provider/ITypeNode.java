/*
 * Describes a type by its class, image and display name.
 */
package com.zendenia.ui.internal.provider;

import org.eclipse.swt.graphics.Image;

public interface ITypeNode {
	
	public Class<?> getTypeClass();
	public Image getImage();
	public String getName();	
}
