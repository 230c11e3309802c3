/*
 * Tree node for an FTP configuration object. It shows a configuration icon loaded from this
 * bundle's Activator and decides the isFtpConfiguration property test itself, passing every other
 * test to the base configuration node.
 */
package com.zendenia.transferfile.ui.ftp.model;

import com.zendenia.base.ui.Activator;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractConfigurationNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class ConfigurationFtpFileNode extends AbstractConfigurationNode{

	public ConfigurationFtpFileNode(ITreeNode parent, Obj object) {
		super(parent, object);
	}
	
	@Override
	public Image getImage() {
		return Util.getImageFromPlugin(Activator.getDefault(),"icons/obj/cfg/cfg_lvl3.png"); //$NON-NLS-1$
	}
	@Override
	public boolean testAttribute(Object target, String name, String value) {

		// Only "true" and "false" are decided here. Any other value for this name, and every other
		// name, falls through to the base class test.
		if ("isFtpConfiguration".equals(name)) { //$NON-NLS-1$
			if ("true".equals(value)) { //$NON-NLS-1$

				return true;
			}

			if ("false".equals(value)) { //$NON-NLS-1$

				return false;

			}
		}
		return super.testAttribute(target, name, value);
	}
	}
