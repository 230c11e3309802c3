/*
 * Describes the SMTP configuration type as a tree category: its class, the label "SMTP", and a
 * generic level-two configuration icon.
 */
package com.zendenia.notification.ui.email.provider;

import com.zendenia.notification.configuration.bo.ObjConfigurationSmtp;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.internal.provider.ITypeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TypeConfigSmtp implements ITypeNode {

	public Image getImage() {
		// Unlike the SMTP nodes, this icon is loaded from the shared UI plugin and not from this
		// bundle.
		return Util.getImageFromPlugin(UiPlugin.getDefault(),
			"icons/obj/cfg/cfg_lvl2.png");
	}

	public Class<?> getTypeClass() {
		return ObjConfigurationSmtp.class;
	}

	public String getName() {
		return "SMTP";
	}
}
