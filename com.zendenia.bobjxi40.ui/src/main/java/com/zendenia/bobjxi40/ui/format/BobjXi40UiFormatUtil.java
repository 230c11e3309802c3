/*
 * Maps a BusinessObjects object kind to a plugin icon for display. The icons are loaded once, when
 * the class is initialized, into a static map keyed by kind string. Lookups by kind string or by
 * info object both resolve through that map, and any kind not in it falls back to the generic
 * document icon.
 */
package com.zendenia.bobjxi40.ui.format;

import com.zendenia.bobjxi40.FormatConvertUtil;
import com.zendenia.bobjxi40.exceptions.BobjXi40Exception;
import com.zendenia.bobjxi40.ui.activator.ActivatorBobjXi40Ui;
import com.zendenia.ui.util.Util;
import com.zendenia.util.Assert;
import com.businessobjects.enterprise.infoobject.CeKindEnum;
import com.businessobjects.enterprise.infoobject.InfoObject;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;

public class BobjXi40UiFormatUtil extends FormatConvertUtil {
	public static final String OTHER_KIND = "Document";
	/**
	 * Holds five entries: the four recognised kinds plus OTHER_KIND as the fallback key. Every
	 * lookup returns one of these same Image instances.
	 */
	private static Map<String, Image> formatImage = new HashMap<String, Image>();

	static {
		formatImage.put(CeKindEnum.WEBI.toString(), Util.getImageFromPlugin(ActivatorBobjXi40Ui.getDefault(),"icons/type/webi.gif"));
		formatImage.put(CeKindEnum.FULL_CLIENT.toString(), Util.getImageFromPlugin(ActivatorBobjXi40Ui.getDefault(), "icons/type/deski.gif"));
		formatImage.put(CeKindEnum.CRYSTAL_REPORT.toString(), Util.getImageFromPlugin(ActivatorBobjXi40Ui.getDefault(), "icons/type/report.gif"));
		formatImage.put(CeKindEnum.FOLDER.toString(), Util.getImageFromPlugin(ActivatorBobjXi40Ui.getDefault(), "icons/type/folder.gif"));
		formatImage.put(OTHER_KIND, Util.getImageFromPlugin(ActivatorBobjXi40Ui.getDefault(), "icons/type/txt.gif"));
	}

	/**
	 * Unknown kinds get the OTHER_KIND icon rather than null. For example, a kind other than the
	 * four registered ones gets txt.gif, the same icon a caller gets by passing "Document"
	 * directly.
	 */
	public static Image getImage(String kind) {
		Assert.isNotNull(kind, "Cannot have a null Obj as parameter");

		if (formatImage.containsKey(kind)) {
			return formatImage.get(kind);
		} else {
			return formatImage.get(OTHER_KIND);
		}
	}

	/**
	 * Gets the image for the kind of the given info object.
	 * 
	 * @param infoObject
	 *            the info object
	 * 
	 * @return the image
	 * 
	 * @throws BobjXi40Exception
	 *             the bobj xi40 exception
	 */
	public static Image getImage(InfoObject infoObject) throws BobjXi40Exception {
		// Reads the kind from the info object and delegates to the string overload, so the same
		// fallback applies.
		Assert.isNotNull(infoObject, "Cannot have a null Obj as parameter");
		String kind = infoObject.getKind();
		return getImage(kind);
	}

}
