package com.zendenia.bobjxi40.bo;

import java.util.ArrayList;

/**
 * One row of a prompt's list of values, one text per column (the value first).
 */
public class LOVInformation extends ArrayList<String> {

	private static final long serialVersionUID = 1L;
}
