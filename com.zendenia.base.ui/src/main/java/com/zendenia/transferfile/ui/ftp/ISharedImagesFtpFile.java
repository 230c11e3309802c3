/*
 * Shared icon paths for FTP file tasks, each built by prefixing ICON_PATH, with a separate _32
 * variant.
 */
package com.zendenia.transferfile.ui.ftp;

public interface ISharedImagesFtpFile {

	public static final String ICON_PATH = "icons/";
	
	public static final String IMG_FTP_FILE = ICON_PATH
			+ "obj/tsk/tsk_ftp_file.png";
	public static final String IMG_FTP_FILE_32 = ICON_PATH
			+ "obj/tsk/tsk_ftp_file_32.png";
	
}
