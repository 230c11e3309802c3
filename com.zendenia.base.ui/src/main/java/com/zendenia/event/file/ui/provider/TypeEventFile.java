/*
 * Describes the file event node type for the UI by pairing an icon from the base UI plugin with
 * the ObjEventFile class and a display name.
 */
package com.zendenia.event.file.ui.provider;

import com.zendenia.base.ui.Activator;
import com.zendenia.event.file.bo.ObjEventFile;
import com.zendenia.ui.internal.provider.ITypeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TypeEventFile implements ITypeNode {
	
	public Image getImage() {
		return Util.getImageFromPlugin(Activator.getDefault(), "icons/obj/evn/evt_fle.gif"); //$NON-NLS-1$
	}

	public Class<?> getTypeClass() {
		return ObjEventFile.class;
	}
	
	public String getName() {
		return "File";
	}

}
