/*
 * Drives a four-page wizard that converts selected DI tasks into DS tasks on one repository
 * connection, using a DI-to-DS configuration mapping. The connection comes from the selection
 * given to init. init has to run before the pages build their controls, because the pages call
 * back here for the connection and for name-sorted configuration lists. On finish, doMigration
 * takes the mapping from the configuration page and the chosen tasks from the task page, and hands
 * both to the admin business logic. The created task names, or the error text, are then shown in a
 * MigrationConfirmationDialog.
 */
package com.zendenia.admin.ui.wizard.migration.bi;

import com.zendenia.admin.ui.app.AppAdminUi;
import com.zendenia.bobj31ds.configuration.bo.ObjConfigurationBobj31Ds;
import com.zendenia.bobjdi.configuration.bo.ObjConfigurationBobjDi;
import com.zendenia.core.App;
import com.zendenia.core.base.bo.NameComparator;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjTaskDefinition;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.model.ConnectionNode;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.ui.IWorkbench;

public class BIMigrationWizard extends Wizard {
	private IntroPage introPage;
	private ConfigCheckPage configCheckPage;
	private TaskMigrationPage taskMigrationPage;
	private ConfigMigrationPage configMigrationPage;
	/**
	 * Stays null unless init received a selection whose first element is a ConnectionNode. Every
	 * configuration lookup and the migration itself run against it.
	 */
	private IConnection connection;
	private WizardPage currentPage;

	/**
	 * Create the wizard.
	 */
	public BIMigrationWizard() {
		// DIDSMigrationAction replaces this title right after constructing the wizard.
		setWindowTitle("New Wizard");
	}

	/**
	 * Create the wizard pages
	 */
	public void addPages() {
		introPage = new IntroPage();
		addPage(introPage);
		
		configCheckPage = new ConfigCheckPage();
		addPage(configCheckPage);
		
		taskMigrationPage = new TaskMigrationPage();
		addPage(taskMigrationPage);
		
		configMigrationPage = new ConfigMigrationPage();
		addPage(configMigrationPage);
	}
	
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setDefaultPageImageDescriptor(Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(),"icons/wizard/repository.gif"));
		// Only a ConnectionNode in first position sets the connection; any other first element
		// leaves it as it was.
		if(selection.getFirstElement() instanceof ConnectionNode) {
			connection = ((ConnectionNode)selection.getFirstElement()).getConnection();
		}
	}

	/**
	 * Always returns true, so the wizard closes whether the migration worked or not; the outcome
	 * is reported only through the confirmation dialog. Each created task name goes on its own
	 * CRLF-terminated line, indented three spaces. An AgileException adds its localized message
	 * and sets the error flag.
	 */
	public boolean performFinish() {
		String message = "";
		boolean isError = false;
		try {
			List<ObjTaskDefinition> migrated = doMigration();
			message+="The following SAP Business Objects Data Services 3.1 tasks were created: \r\n";
			for(ObjTaskDefinition task : migrated) {
				message+="   "+task.getName()+"\r\n";
			}
		} catch (AgileException e) {
			message+="Error: \r\n";
			message+=e.getLocalizedMessage();
			isError = true;
		}
		
		MigrationConfirmationDialog confirmation = new MigrationConfirmationDialog(getShell(),message, isError);
		confirmation.open();
		
		return true;
	}

	public IConnection getConnection() {
		return connection;
	}
	
	/**
	 * The found objects are copied into a new ArrayList before NameComparator sorts them. This
	 * lookup goes through the internal business logic, while getConfigBobjDS uses the regular one.
	 */
	public List<ObjConfigurationBobjDi> getConfigBobjDI() throws AgileException {
		List<ObjConfigurationBobjDi> dis = new ArrayList<ObjConfigurationBobjDi>(
				App.getBusinessLogicInternal().findByClass(getConnection(), ObjConfigurationBobjDi.class, true));
		Collections.sort(dis, new NameComparator());
		return dis;
	}
	
	public List<ObjConfigurationBobj31Ds> getConfigBobjDS() throws AgileException {
		List<ObjConfigurationBobj31Ds> dss = new ArrayList<ObjConfigurationBobj31Ds>(
				App.getBusinessLogic().findByClass(getConnection(), ObjConfigurationBobj31Ds.class, true));
		Collections.sort(dss, new NameComparator());
		return dss;
	}
	
	/**
	 * The mapping is checked before the task selection, so when both are empty the user sees only
	 * the configuration message. For example, with two mapped configurations and three chosen
	 * tasks, all of them go to migrateBobjDItoDS, and performFinish prints the list it returns.
	 */
	public List<ObjTaskDefinition> doMigration() throws AgileException {
		Map<ObjConfigurationBobjDi, ObjConfigurationBobj31Ds> configDItoDS = configMigrationPage.getConfigDItoDS();
		List<ObjTaskDefinition> selectedToMigrate = taskMigrationPage.getSelectedDI();
		if(configDItoDS.size()<1) {
			throw new AgileException("Could not migrate because no Configurations are chosen for mapping");
		} else if(selectedToMigrate.size()<1){
			throw new AgileException("Could not migrate because no Tasks are chosen for mapping");
		} else {
			return AppAdminUi.getBusinessLogicAdminUi().migrateBobjDItoDS(getConnection(), selectedToMigrate, configDItoDS);
		}
	}

	public WizardPage getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(WizardPage currentPage) {
		this.currentPage = currentPage;
	}
}
