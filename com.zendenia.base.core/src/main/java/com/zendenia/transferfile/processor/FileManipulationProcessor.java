/*
 * Carries out a file-manipulation task on the local file system. execute reads the task's
 * operation, expands the source and destination paths once, and dispatches to copy, move, delete,
 * zip or unzip, each of which returns ProcessorStatus.OK or throws AgileException. Move is built
 * from copy followed by a recursive delete, so a failed copy leaves the source in place. Behaviour
 * flags arrive as a collection of EnmOptionType, such as OVERWRITE and RECURSIVE, and are tested
 * with contains. IOExceptions from the copy, zip and delete helpers are wrapped in AgileException.
 */
package com.zendenia.transferfile.processor;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileInvalidOperationException;
import com.zendenia.core.processor.ProcessorStatus;
import com.zendenia.core.processor.TaskProcessor;
import com.zendenia.transferfile.enumeration.EnmOperationType;
import com.zendenia.transferfile.enumeration.EnmOptionType;
import com.zendenia.transferfile.fm.bo.TaskFileManipulation;
import com.zendenia.transferfile.messages.TransferExceptionMessages;
import com.zendenia.util.Assert;
import com.zendenia.util.FileUtil;
import com.zendenia.util.StringUtil;
import com.zendenia.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.io.FileUtils;

public class FileManipulationProcessor extends TaskProcessor<TaskFileManipulation> {

	public FileManipulationProcessor(TaskFileManipulation task) {
		super(task);
	}

	
	@Override
	public ProcessorStatus execute() throws AgileException {
		EnmOperationType op = getTaskImplementation().getOperation();
		Assert.isNotNull(op);
		
		// Paths are expanded once here, so every operation below receives final paths. DELETE has
		// no destination.
		String expandedSource = getTaskImplementation().getSource().expand();
		String expandedDestination = getTaskImplementation().getDestination() == null ? null : getTaskImplementation().getDestination().expand();
		
		if(EnmOperationType.COPY.equals(op)) {
			return copy(expandedSource, expandedDestination, getTaskImplementation().getOptions());
		} else if(EnmOperationType.MOVE.equals(op)) {
			return move(expandedSource, expandedDestination, getTaskImplementation().getOptions());
		} else if(EnmOperationType.DELETE.equals(op)) {
			return delete(expandedSource, getTaskImplementation().getOptions());
		} else if(EnmOperationType.ZIP.equals(op)) {
			return zip(expandedSource, expandedDestination, getTaskImplementation().getOptions());
		} else if(EnmOperationType.UNZIP.equals(op)) {
			return unzip(expandedSource, expandedDestination, getTaskImplementation().getOptions());
		} else {
			// Any operation value other than the five handled above ends here; a null operation
			// has already failed the assertion at the top.
			throw new AgileInvalidOperationException("Invalid operation: " + op);
		}
	}

	public ProcessorStatus copy(String source, String target, Collection<EnmOptionType> options) throws AgileException {
		
		Assert.isTrue(!StringUtil.isStringEmptyOrNull(source));
		Assert.isTrue(!StringUtil.isStringEmptyOrNull(target));
		
		// Only OVERWRITE matters here; any other options in the collection are ignored by copy.
		boolean overwrite = options.contains(EnmOptionType.OVERWRITE);
		
		File fsource = new File(source);
		File ftarget = new File(target);
		
		try {
		
			// check if source exists
			if(!fsource.exists())
				throw new AgileException(TransferExceptionMessages.SOURCE_FILE_DOES_NOT_EXIST);
			
			// if target exists and is a directory, copy source in target
			if(ftarget.exists() && ftarget.isDirectory()) {
				// Example: copying /a/report.txt to the existing directory /b resolves the target
				// to /b/report.txt, and every check below applies to that resolved path.
				ftarget = new File(ftarget, fsource.getName());
			}
			
			if(fsource.isFile()) {
				
				// if target file exists and we shouldnt ovewrite
				if(ftarget.exists() && !overwrite)
					throw new AgileException("Target file already exists.");
	
				// if target is a directory but the source is a file
				if(ftarget.isDirectory()) {
					// Reached when the resolved target is an existing directory and overwrite is
					// set, so a file is never written over a directory.
					throw new AgileException("Cannot overwrite directory with file");
				}
	
				// copy file to target and overwrite
				FileUtils.copyFile(fsource, ftarget, false);
				
			} else {
				
				// if target is a file but source is a directory
				if(ftarget.isFile()) {
					throw new AgileException("Cannot overwrite file with directory");
				}
				
				// delete target directory if overwrite
				if(ftarget.exists() && overwrite) {
					// Deleting first makes an overwrite a replacement rather than a merge, so
					// files missing from the source do not survive in the target; without
					// OVERWRITE, copyDirectory copies into the existing directory.
					FileUtils.deleteDirectory(ftarget);
				}
				
				FileUtils.copyDirectory(fsource, ftarget, false);
			}
		
		} catch (IOException e) {
			throw new AgileException(TransferExceptionMessages.FILE_SYSTEM_ERROR, e);
		}
			
		return ProcessorStatus.OK;
	}

	public ProcessorStatus move(String source, String target, Collection<EnmOptionType> options) throws AgileException {
		// Copy runs first; if it throws, the delete below is never reached and the source stays
		// intact.
		copy(source, target, options);
		
		// A new list is built so the caller's collection is left unchanged; RECURSIVE is forced so
		// a non-empty source directory can be removed after copying.
		options = new ArrayList<EnmOptionType>(options);
		options.add(EnmOptionType.RECURSIVE);
		
		delete(source, options);
		
		return ProcessorStatus.OK;
	}
	
	public ProcessorStatus zip(String source, String target, Collection<EnmOptionType> options) throws AgileException {
		
		Assert.isTrue(!StringUtil.isStringEmptyOrNull(source));
		
		// check if source is ok
		File fsource = new File(source);
		if(!fsource.exists())
			throw new AgileException(TransferExceptionMessages.SOURCE_FILE_DOES_NOT_EXIST);

		
		// check if target is ok and create correct name of zip file
		File ftarget = new File(target);
		if(ftarget.isDirectory()) {
			// When the target is an existing directory, the archive goes inside it under a name
			// FileUtil.changeSuffix builds from the source and "zip".
			ftarget = new File(ftarget, FileUtil.changeSuffix(fsource, "zip"));
		}
		
		if(ftarget.exists()) { // if target zip file already exists
			
			if(!options.contains(EnmOptionType.OVERWRITE)) {
				throw new AgileException(TransferExceptionMessages.OVERWRITE_ERROR);
			}
			
			if(ftarget.isDirectory()) {
				throw new AgileException(TransferExceptionMessages.OVERWRITE_ERROR_DIRECTORY);
			}
			
			// The old archive is removed so ZipUtil.zip writes to a fresh path.
			ftarget.delete();
		} 
		
		try {
			ZipUtil.zip(fsource, ftarget);
		} catch (IOException e) {
			throw new AgileException("Error ziping file", e);
		}
		
		return ProcessorStatus.OK;
	}

	public ProcessorStatus unzip(String source, String target, Collection<EnmOptionType> options) throws AgileException {

		Assert.isTrue(!StringUtil.isStringEmptyOrNull(source));

		// check if source is ok
		File fsource = new File(source);
		if(!fsource.exists())
			throw new AgileException(TransferExceptionMessages.SOURCE_FILE_DOES_NOT_EXIST);
	
		// check if target is ok
		File ftarget = new File(target);
		
		// Unzip never overwrites: the target must not exist, and the OVERWRITE option is not
		// consulted here.
		if(ftarget.exists()) {
			throw new AgileException(TransferExceptionMessages.FILE_ALREADY_EXISTS);
		}
		
		// we want to create the folder
		ftarget.mkdir();

		try {
			ZipUtil.unzip(fsource, ftarget);
		} catch (IOException e) {
			throw new AgileException("Error ziping file", e);
		}
		
		return ProcessorStatus.OK;
	}
	
	public ProcessorStatus delete(String source, Collection<EnmOptionType> options) throws AgileException {

		Assert.isTrue(!StringUtil.isStringEmptyOrNull(source));

		boolean recursive = options.contains(EnmOptionType.RECURSIVE);

		File fsource = new File(source);
		
		if(!fsource.exists()) {
			throw new AgileException(TransferExceptionMessages.SOURCE_FILE_DOES_NOT_EXIST);
		}

		// A plain file or an empty directory falls through to File.delete. Example: an empty
		// folder is removed without RECURSIVE, but a folder holding one file throws "Directory
		// contains files" unless RECURSIVE is set.
		if(!fsource.isFile() && fsource.list().length != 0) {
			if(recursive) {
				
				try {
					// commons-io removes the directory together with everything beneath it.
					FileUtils.deleteDirectory(fsource);
				} catch (IOException e) {
					throw new AgileException("Error deleting directory");
				}
			} else {
				throw new AgileException("Directory contains files");
			}
		} else {
			if(!fsource.delete()) {
				throw new AgileException("Unable to delete file");
			}
		}
		
		return ProcessorStatus.OK;
	}


}
