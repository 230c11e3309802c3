/*
 * Holds one set of SMTP settings for the editor's connection test: the server address, port, user
 * name, encrypted password and security type. The constructor sets every field once and the class
 * has only getters, so a wrapper built from the editor's fields keeps those values for the whole
 * test.
 */
package com.zendenia.notification.ui.email.editor.widget;

/**
 * The SMTP settings of the editor that the connection test runs with; the password is encrypted.
 */
public class TestConfigurationWrapper {

	private final String serverAddress;
	private final int port;
	private final String username;
	private final String password;
	private final int securityType;

	/**
	 * Takes the values as they are: nothing is checked, converted or decrypted, so the password
	 * must already be in the encrypted form the test connection expects.
	 */
	public TestConfigurationWrapper(String serverAddress, int port, String username, String password,
			int securityType) {
		this.serverAddress = serverAddress;
		this.port = port;
		this.username = username;
		this.password = password;
		this.securityType = securityType;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public int getPort() {
		return port;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public int getSecurityType() {
		return securityType;
	}
}
