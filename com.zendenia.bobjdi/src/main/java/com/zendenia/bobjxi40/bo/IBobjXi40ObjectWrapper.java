package com.zendenia.bobjxi40.bo;

import com.zendenia.bobjxi40.exceptions.BobjXi40Exception;

/**
 * A folder or a document of the server, as the path selection shows it.
 */
public interface IBobjXi40ObjectWrapper {

	/** The name shown. */
	String getText();

	/** The server's object (an InfoObject). */
	Object getObject();

	/** The path of the object from the top folders, "/Folder/Document". */
	String getFullPath() throws BobjXi40Exception;
}
