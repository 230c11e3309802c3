/*
 * Type entry that maps the display name "FTP" to the ObjConfigurationTransferFtp class. Its icon
 * is loaded through UiPlugin, not through this bundle's Activator.
 */
package com.zendenia.transferfile.ui.ftp.provider;

import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.internal.provider.ITypeNode;
import com.zendenia.ui.util.Util;

import org.eclipse.swt.graphics.Image;

public class TypeConfigTransferFtp implements ITypeNode {

	@Override
	public Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/cfg/cfg_lvl2.png"); //$NON-NLS-1$
	}

	@Override
	public Class<?> getTypeClass() {
		return ObjConfigurationTransferFtp.class;
	}

	@Override
	public String getName() {
		return "FTP"; //$NON-NLS-1$
	}
}
