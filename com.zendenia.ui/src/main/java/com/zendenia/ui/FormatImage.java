package com.zendenia.ui;

/**
 * Enumeration that defines the format of an image.
 */
public enum FormatImage {
	/** 16x16  */
    x16 
}
