/*
 * Builds, validates and stores FTP transfer configurations for the UI, and tests whether a
 * configuration can reach its server. A read reloads a stored configuration by UUID and
 * initializes it, then wraps it in a transfer object whose permissions the base UI manager sets.
 * Persist validates, persists, then saves permissions. Merge validates, saves permissions, removes
 * unselected permissions, and then merges and puts the merged instance back into the transfer
 * object. The business-logic class in this package calls these methods inside transactions it
 * opens itself.
 */
package com.zendenia.transferfile.ui.ftp.internal;

import com.zendenia.core.base.IAuthMgr;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;
import com.zendenia.transferfile.ui.ftp.internal.transferobj.TransferFtpConfigurationTransferObj;
import com.zendenia.ui.internal.IBaseUiMgr;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.util.Assert;

import java.io.IOException;

import org.apache.commons.net.ftp.FTPClient;

public class ConfigurationTransferFtpUiMgr implements IConfigurationTransferFtpUiMgr {

	private IBaseMgr baseMgr;
	private IBaseUiMgr baseUiMgr;
	private IValidationFtpFileUiMgr validationFtpFileUiMgr;
	private IAuthMgr authMgr;
	
	@Override
	public TransferFtpConfigurationTransferObj getTransferFtpConfigurationTransferObj(ObjConfigurationTransferFtp ftpConfiguration) throws AgileException {

		Assert.isNotNull(ftpConfiguration);
		// The UUID must be set even for a configuration that has not been stored yet.
		Assert.isNotNull(ftpConfiguration.getUuid());
		
		ObjConfigurationTransferFtp retrievedFtpConfiguration = ftpConfiguration;
		
		if(ftpConfiguration.checkPersisted()){
			retrievedFtpConfiguration = getBaseMgr().findByUuid(ftpConfiguration);
			getBaseMgr().initialize(retrievedFtpConfiguration);
		}
		
		TransferFtpConfigurationTransferObj ftpConfigurationTransferObj = 
				new TransferFtpConfigurationTransferObj<ObjConfigurationTransferFtp>(retrievedFtpConfiguration);
		
		getBaseUiMgr().changeSetPermissionsForTransferObj(ftpConfigurationTransferObj, retrievedFtpConfiguration);
		
		return ftpConfigurationTransferObj;
			
	}

	@Override
	public void persistTransferFtpConfigurationTransferObj(
			TransferFtpConfigurationTransferObj ftpConfigurationTransferObj) throws AgileException {

		Assert.isNotNull(ftpConfigurationTransferObj);
		Assert.isNotNull(ftpConfigurationTransferObj.getObject());
		Assert.isTrue(ftpConfigurationTransferObj.getObject() instanceof ObjConfigurationTransferFtp);

		// Validation comes before the write, so an invalid configuration throws and is never
		// persisted.
		getValidationFtpFileUiMgr().validate((ObjConfigurationTransferFtp) ftpConfigurationTransferObj.getObject());
		getBaseMgr().persist((ObjConfigurationTransferFtp) ftpConfigurationTransferObj.getObject());

		// Permissions are saved only after the configuration itself has been persisted.
		getAuthMgr().savePermissions(ftpConfigurationTransferObj.getObject());
		
	}

	@Override
	public TransferFtpConfigurationTransferObj mergeTransferFtpConfigurationTransferObj(TransferFtpConfigurationTransferObj ftpConfigurationTransferObj) throws AgileException {

		Assert.isNotNull(ftpConfigurationTransferObj);
		Assert.isNotNull(ftpConfigurationTransferObj.getObject());
		Assert.isTrue(ftpConfigurationTransferObj.getObject() instanceof ObjConfigurationTransferFtp);

		getValidationFtpFileUiMgr().validate((ObjConfigurationTransferFtp) ftpConfigurationTransferObj.getObject());

		// Here permissions are saved first, unselected ones are removed next, and the
		// configuration is merged last.
		getAuthMgr().savePermissions(ftpConfigurationTransferObj.getObject());

		getBaseUiMgr().removeUnselectedPermissions(ftpConfigurationTransferObj, ftpConfigurationTransferObj.getObject());
		
		ObjConfigurationTransferFtp mergedFtpConfiguration = getBaseMgr().merge((ObjConfigurationTransferFtp) ftpConfigurationTransferObj.getObject());
		// From here the transfer object holds the instance that merge returned, not the one it was
		// given.
		ftpConfigurationTransferObj.setObject(mergedFtpConfiguration);
		
		return ftpConfigurationTransferObj;
		
	}

	@Override
	public void testFtpConfiguration(ObjConfigurationTransferFtp config) throws IOException, AgileException {
		
		FTPClient client = new FTPClient();
		// The connect call sits outside the try block, so an IOException from it propagates
		// without reaching the disconnect in finally.
		client.connect(config.getHost(), config.getPort());
		// With remote verification off, commons-net accepts data connections from a host other
		// than the one on the control connection.
		client.setRemoteVerificationEnabled(false);
		
		try {
			if (!client.login(config.getUsername(), config.getPassword())) {
				throw new AgileException("Verify your username and password");
			}
			if(!client.changeWorkingDirectory(config.getRemoteDir())){
				throw new AgileException("Cannot open remote directory: " + config.getRemoteDir());
			}
		} catch (IOException ioe) {
			throw ioe;
		} catch (AgileException ae) {
			throw ae;
		}finally {
			// Disconnect runs on success and on every exception thrown after the connection was
			// opened.
			if (client.isConnected()) {
				client.disconnect();
			}
		}
	
	}

	@Override
	public ObjTransferObj<?> refreshCheckSet(Obj obj)
			throws AgileException {
		
		// obj must be an ObjConfigurationTransferFtp. The result wraps it as given, with no reload;
		// its permissions are set as getTransferFtpConfigurationTransferObj does, for the save
		// after a refresh.
		ObjConfigurationTransferFtp config = (ObjConfigurationTransferFtp) obj;
		TransferFtpConfigurationTransferObj returnTaskTransferObject = new TransferFtpConfigurationTransferObj<ObjConfigurationTransferFtp>(config);
		getBaseUiMgr().changeSetPermissionsForTransferObj(returnTaskTransferObject, config);
		return returnTaskTransferObject;
	}

	
	
	/**
	 * The validator, base managers and auth manager must all be set before any persist, merge or
	 * read is called.
	 */
	public IValidationFtpFileUiMgr getValidationFtpFileUiMgr() {
		return validationFtpFileUiMgr;
	}

	public void setValidationFtpFileUiMgr(
			IValidationFtpFileUiMgr validationFtpFileUiMgr) {
		this.validationFtpFileUiMgr = validationFtpFileUiMgr;
	}

	/**
	 * @param baseMgr the baseMgr to set
	 */
	public void setBaseMgr(IBaseMgr baseMgr) {
		this.baseMgr = baseMgr;
	}
	
	/**
	 * @return the baseMgr
	 */
	public IBaseMgr getBaseMgr() {
		return baseMgr;
	}
	
	
	public IBaseUiMgr getBaseUiMgr() {
		return baseUiMgr;
	}

	public void setBaseUiMgr(IBaseUiMgr baseUiMgr) {
		this.baseUiMgr = baseUiMgr;
	}

	public IAuthMgr getAuthMgr() {
		return authMgr;
	}

	public void setAuthMgr(IAuthMgr authMgr) {
		this.authMgr = authMgr;
	}
	
	
	
	
}
