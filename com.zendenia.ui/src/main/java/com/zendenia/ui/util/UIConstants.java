/*
 * Shares UI fonts that are set when the class loads: the current display's system font and a bold
 * font built from its first font data entry. Loading therefore needs a thread that has a current
 * display.
 */
package com.zendenia.ui.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * 
 * For global publicly available UI constants.
 * 
 */
public class UIConstants
{
	public static Font systemFont = Display.getCurrent().getSystemFont();

	public static Font boldSystemFont = null;
	static
	{
		FontData systemFontData = Display.getCurrent().getSystemFont().getFontData()[0];
		systemFontData.setStyle(SWT.BOLD);
		boldSystemFont = new Font(Display.getCurrent(), systemFontData);
	}
	
	public static Color noColor = null;
}
