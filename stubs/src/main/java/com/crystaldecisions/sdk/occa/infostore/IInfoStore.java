// Stand-in for the BusinessObjects SDK interface com.crystaldecisions.sdk.occa.infostore.IInfoStore: only what this project calls.
package com.crystaldecisions.sdk.occa.infostore;

import java.util.List;

import com.crystaldecisions.sdk.exception.SDKException;

/** The repository of a logged-on session: its objects, the prompts of its reports, their instances. */
public interface IInfoStore {

	/**
	 * The objects matching "SELECT ... FROM CI_INFOOBJECTS WHERE ..." (conditions SI_ID=n,
	 * SI_PARENTID=n, SI_NAME='x', SI_KIND='x', joined by AND).
	 */
	List<IInfoObject> query(String query) throws SDKException;

	/** The prompts of a report, with their default values. */
	List<Prompt> getPrompts(IInfoObject report) throws SDKException;

	/** Runs an instance of the report in the format with the prompts' values; returns it once done. */
	IInfoObject schedule(IInfoObject report, String instanceName, String format, List<Prompt> prompts) throws SDKException;

	/** The lines of a done instance, exported in the format. */
	List<String> getContent(IInfoObject instance, String format) throws SDKException;
}
