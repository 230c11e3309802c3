/*
 * Tree node for an SMTP configuration that keeps the parent node's behaviour and adds the SMTP
 * icon.
 */
package com.zendenia.notification.ui.email.model;

import com.zendenia.base.ui.Activator;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractConfigurationNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class ConfigurationSmtpNode extends AbstractConfigurationNode {

	public ConfigurationSmtpNode(final ITreeNode aModel,
			final Obj anInstance) {
		super(aModel, anInstance);
	}

	public Image getImage() {
		// The icon comes from this bundle's own activator, the same one
		// UiProviderConfigurationSmtp uses.
		return Util.getImageFromPlugin(Activator.getDefault(),
				"icons/obj/cfg/cfg_smtp_lvl3.png");
	}

}
