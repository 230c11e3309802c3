package com.zendenia.core.transfer;

import com.zendenia.core.base.BaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNotImplemented;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.util.reflectdiff.IObjectsDiffs;
import com.zendenia.util.reflectdiff.Property;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Workflows of a repository. An archive is a zip file whose root holds workflow.xml and the
 * history data; it is worked on as an archive folder that sits alone in a temporary folder (the
 * callers delete that temporary folder when done). Loading, merging and import/export come with
 * the import/export issue.
 */
public class TransferMgr extends BaseMgr implements ITransferMgr {

	/** A new empty archive folder, alone in a new temporary folder. */
	public static File createArchiveDir() throws AgileException {
		try {
			File archive = new File(Files.createTempDirectory("zendenia-archive").toFile(), "archive");
			Files.createDirectory(archive.toPath());
			return archive;
		} catch (IOException e) {
			throw new AgileException("Could not create an archive folder", e);
		}
	}

	/** Unzips the archive file into a new archive folder (see createArchiveDir) and returns that folder. */
	public static File unzipArchive(String fileName) throws AgileException {
		File archive = createArchiveDir();
		Path root = archive.toPath().normalize();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(fileName))) {
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				Path target = root.resolve(entry.getName()).normalize();
				if (!target.startsWith(root)) {
					throw new AgileException("Invalid entry in archive " + fileName + ": " + entry.getName());
				}
				if (entry.isDirectory()) {
					Files.createDirectories(target);
				} else {
					Files.createDirectories(target.getParent());
					Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (IOException e) {
			throw new AgileException("Could not unzip the archive " + fileName, e);
		}
		return archive;
	}

	/** Zips the content of the archive folder into the file, paths relative to the folder. */
	public static void zipArchive(File archive, String fileName) throws AgileException {
		Path root = archive.toPath();
		try (Stream<Path> paths = Files.walk(root); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(fileName))) {
			List<Path> files = paths.filter(Files::isRegularFile).collect(Collectors.toList());
			for (Path file : files) {
				out.putNextEntry(new ZipEntry(root.relativize(file).toString().replace(File.separatorChar, '/')));
				try (InputStream in = Files.newInputStream(file)) {
					in.transferTo(out);
				}
				out.closeEntry();
			}
		} catch (IOException e) {
			throw new AgileException("Could not zip the archive " + archive + " into " + fileName, e);
		}
	}

	/** Every object of the repository. */
	@Override
	public Set<Obj> findAllWorkflowObjects(IConnection connection) throws AgileException {
		return new HashSet<Obj>(findByClass(connection, Obj.class));
	}

	@Override
	public Workflow loadBaseWorkflow(IConnection connection) throws AgileException {
		throw new AgileNotImplemented("loadBaseWorkflow: comes with the import/export issue");
	}

	@Override
	public Workflow loadFullWorkflow(IConnection connection) throws AgileException {
		throw new AgileNotImplemented("loadFullWorkflow: comes with the import/export issue");
	}

	@Override
	public Workflow addAllToWorkflow(Collection<AgileEntity> entities, IProgressMonitor monitor) throws AgileException {
		throw new AgileNotImplemented("addAllToWorkflow: comes with the import/export issue");
	}

	@Override
	public void mergeWorkflow(WorkflowDiff diff, IConnection connection, IProgressMonitor monitor) throws AgileException {
		throw new AgileNotImplemented("mergeWorkflow: comes with the import/export issue");
	}

	@Override
	public void exportToXML(IConnection source, String output, IProgressMonitor monitor) throws AgileException {
		throw new AgileNotImplemented("exportToXML: comes with the import/export issue");
	}

	@Override
	public void importFromXML(String fileName, IConnection connection, IProgressMonitor monitor) throws AgileException {
		throw new AgileNotImplemented("importFromXML: comes with the import/export issue");
	}

	@Override
	public void exportEHistory(IConnection connection, File archive, Date startDate, Date endDate, IProgressMonitor monitor) throws AgileException {
		throw new AgileNotImplemented("exportEHistory: comes with the import/export issue");
	}

	@Override
	public void importEHistory(IConnection connection, File archive, IProgressMonitor monitor) throws AgileException {
		throw new AgileNotImplemented("importEHistory: comes with the import/export issue");
	}

	@Override
	public IObjectsDiffs generateDifferences(Obj source, Obj target) throws AgileException {
		throw new AgileNotImplemented("generateDifferences: comes with the comparison issue");
	}

	@Override
	public void applySingleChangeSingleObject(Property property, Obj target) throws AgileException {
		throw new AgileNotImplemented("applySingleChangeSingleObject: comes with the comparison issue");
	}
}
