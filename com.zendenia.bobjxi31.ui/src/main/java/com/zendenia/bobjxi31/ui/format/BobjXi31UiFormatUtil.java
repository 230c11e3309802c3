/*
 * Gets the icon for a server info object by looking up its kind string in a static table, then
 * loading that image through the plug-in's activator. The table is filled once, when the class
 * loads.
 */
package com.zendenia.bobjxi31.ui.format;

import com.zendenia.bobjxi31.exceptions.BobjXi31Exception;
import com.zendenia.bobjxi31.ui.ISharedImagesBobjXi31;
import com.zendenia.bobjxi31.ui.activator.ActivatorBobjXi31Ui;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;

/**
 * Maps each kind of the server's objects to an icon of this plug-in; any other kind gets the
 * generic document icon.
 */
public class BobjXi31UiFormatUtil {

	/**
	 * Keys are kind strings and must match exactly, case included. Only the static block writes to
	 * this map, and getImage only reads it.
	 */
	private static Map<String, String> kindImage = new HashMap<String, String>();

	static {
		kindImage.put("Webi", ISharedImagesBobjXi31.IMG_WEBI);
		kindImage.put("FullClient", ISharedImagesBobjXi31.IMG_DESKI);
		kindImage.put("CrystalReport", ISharedImagesBobjXi31.IMG_CRYSTAL_REPORT);
		kindImage.put("Folder", ISharedImagesBobjXi31.IMG_FOLDER);
	}

	public static Image getImage(IInfoObject infoObject) throws BobjXi31Exception {
		// A null infoObject fails here, before getKind is called.
		Assert.isNotNull(infoObject, "Cannot have a null Obj as parameter");
		String path = kindImage.get(infoObject.getKind());
		// A kind missing from the table, such as "Excel", makes get return null, so IMG_TEXT is
		// passed instead.
		return Util.getImageFromPlugin(ActivatorBobjXi31Ui.getDefault(), path == null ? ISharedImagesBobjXi31.IMG_TEXT : path);
	}
}
