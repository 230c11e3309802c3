/*
 * Builds FTP URIs from a transfer configuration and resolves them, or local paths, to Commons VFS
 * file objects. makeFtpUri assembles the address. createRemoteFileObject and resolveUri each cast
 * the configuration, build the URI and resolve it through the given manager, and
 * getFileSystemManagerByVFS supplies such a manager.
 */
package com.zendenia.base.core;

import com.zendenia.core.configuration.bo.AbstractConfiguration;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileRuntimeException;
import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;
import com.zendenia.util.DataEncrypter;

import java.io.File;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemManager;
import org.apache.commons.vfs.VFS;

public class UtilFtp {

	/**
	 * Uses the platform rules, so "/data/in.txt" is absolute on Unix, while Windows also needs a
	 * drive letter or UNC prefix.
	 */
	public static boolean isAbsolutePath(String path) {
		return new File(path).isAbsolute();
	}

	public static StringBuilder makeFtpUri(String destination, ObjConfigurationTransferFtp ftpConfig) throws AgileException {
		StringBuilder buffer = new StringBuilder ("ftp://");
		buffer.append(ftpConfig.getUsername());
		// The configured password goes through DataEncrypter.decryptString before it is placed in
		// the user-info part.
		buffer.append(':').append(DataEncrypter.getInstance().decryptString(ftpConfig.getPassword()));
		buffer.append('@');
		buffer.append(ftpConfig.getHost());
		buffer.append(':').append(ftpConfig.getPort());

		// Absolute destinations skip the remote directory. java.io.File's rules decide what counts as
		// absolute.
		if(!isAbsolutePath(destination)) {
			buffer.append(ftpConfig.getRemoteDir());
		}

		buffer.append(destination);
		return buffer;
	}
	
	public static FileObject createRemoteFileObject(String fileName, AbstractConfiguration config, FileSystemManager fsManager) throws AgileException, FileSystemException {
		// A configuration of any other class fails here with ClassCastException.
		ObjConfigurationTransferFtp ftpConfig = (ObjConfigurationTransferFtp) config;
		fileName = makeFtpUri(fileName, ftpConfig).toString();
		return fsManager.resolveFile(fileName);
	}
	
	public static FileObject resolveUri(String fileName, AbstractConfiguration config, FileSystemManager fsManager) throws AgileException, FileSystemException {
		ObjConfigurationTransferFtp ftpConfig = (ObjConfigurationTransferFtp) config;
		fileName = makeFtpUri(fileName, ftpConfig).toString();
		return fsManager.resolveFile(fileName);
	}
	
	public static FileObject createLocalFileObject(String fileName, FileSystemManager fsManager) throws AgileException, FileSystemException {
		return fsManager.toFileObject(new File(fileName));
	}
	
	public static FileSystemManager getFileSystemManagerByVFS() {
		FileSystemManager fsManager = null;
		try {
			fsManager = VFS.getManager();
		} catch (FileSystemException e) {
			throw new AgileRuntimeException("Exception getting manager from Virtual File System");
		}
		return fsManager;
	}
}
