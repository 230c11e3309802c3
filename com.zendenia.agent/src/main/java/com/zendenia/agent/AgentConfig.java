/*
 * Keeps an agent's name and repository name in one Properties object. The object is filled from a
 * file or by the setters, and the getters return the values trimmed, throwing
 * AgileNoResultException when a value is missing or blank. createAgentConfig only writes these
 * keys to a file and leaves the in-memory properties alone, so reading them back needs a later
 * loadPropertiesFromFile.
 */
package com.zendenia.agent;

import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.exceptions.AgileRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

/**
 * Agent configuration manager
 */
public class AgentConfig implements IAgentConfig {
	private static final String PROPERTYNAME_AGENT_NAME = "agent.name";
	private static final String PROPERTYNAME_REPOSITORY = "agent.repository";
	
	/**
	 * Repeated loads merge into this object, and a later file overwrites any keys it repeats.
	 */
	private final Properties properties = new Properties();

	public void loadPropertiesFromFile(String fileName){
		File file = new File(fileName);
		// A missing file gets its own message here; a path that exists but cannot be opened, such
		// as a directory, still reaches the FileNotFoundException branch below.
		if (!file.exists()){
			throw new AgileRuntimeException("Missing agent configuration: the properties file does not exist " + file.getAbsolutePath());
		}
		FileInputStream instream = null;
		try {
			instream = new FileInputStream(file) ;
		} catch (FileNotFoundException e) {
			throw new AgileRuntimeException("Invalid agent configuration: the properties file does not exist "  + file.getAbsolutePath(),e);
		}
		try {
			properties.load(instream);
		} catch (IOException e) {
			throw new AgileRuntimeException("Invalid agent configuration",e);
		} finally{
			try {
				instream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	

	public void createAgentConfig(String agentFileName, String repositoryName, String agentName, boolean repersist) {
		File file = new File(agentFileName);
		// With repersist false the old file is deleted and also marked for deletion at VM exit;
		// FileWriter truncates an existing file anyway, so repersist changes only these two steps.
		if (!repersist) {
			file.delete();
			file.deleteOnExit();
		}
		FileWriter instream = null;
		try {
			file.createNewFile();
			
			instream = new FileWriter (file) ;
		} catch (Exception e1) {
			throw new AgileRuntimeException("Error creating config file", e1);
		}
		
		try {
			String ls = System.getProperty("line.separator");
			// Null values are skipped, and each written key gets one key=value line ended by the
			// platform line separator.
			if (repositoryName!=null) {
				instream.write(AgentConfig.PROPERTYNAME_REPOSITORY+ "=" + repositoryName +ls);
			}
			if (agentName!=null) {
				
				instream.write(AgentConfig.PROPERTYNAME_AGENT_NAME + "=" +  agentName + ls);
			}
		} catch (Exception e) {
			throw new AgileRuntimeException("Error creating config file", e);
		} finally {
			try {
				instream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getAgentName() throws AgileNoResultException {
		String agentName = getProperty(PROPERTYNAME_AGENT_NAME);
		// getProperty trims, so a value of only spaces counts as missing; for example agent.name=
		// alpha  yields alpha.
		if (agentName == null || agentName.equals("")) {
			throw new AgileNoResultException("Invalid agent configuration: missing agent name, property " + PROPERTYNAME_AGENT_NAME);
		}
		return agentName;
	}
	
	public void setAgentName(String agentName) {
		properties.setProperty(PROPERTYNAME_AGENT_NAME, agentName);
	}
	
	public String getRepositoryName() throws AgileNoResultException {
		String repositoryDetail = getProperty(PROPERTYNAME_REPOSITORY);
		if (repositoryDetail == null || repositoryDetail.equals("")) {
			throw new AgileNoResultException("Invalid agent configuration: missing repository name, property " + PROPERTYNAME_REPOSITORY);
		}
		return repositoryDetail;
	}
	
	public void setRepositoryName(String repositoryDetail) {
		properties.setProperty(PROPERTYNAME_REPOSITORY, repositoryDetail);
	}

	private String getProperty(String propertyName){
		String value = properties.getProperty(propertyName);
		if (value == null){
			return null;
		}
		return value.trim();
	}
}
