/*
 * Describes the event-variable node type for the UI tree provider: a fixed icon from the base UI
 * plug-in, the ObjEventVariable class it matches, and the display name "Variable".
 */
package com.zendenia.event.variable.ui.provider;

import com.zendenia.base.ui.Activator;
import com.zendenia.event.variable.bo.ObjEventVariable;
import com.zendenia.ui.internal.provider.ITypeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TypeEventVariable  implements ITypeNode
{
	@Override
	public Image getImage()
	{
		return Util.getImageFromPlugin(Activator.getDefault(), "icons/obj/evn/evt_var.png");
	}

	@Override
	public Class<?> getTypeClass()
	{
		return ObjEventVariable.class;
	}

	@Override
	public String getName()
	{
		return "Variable";
	}

}
