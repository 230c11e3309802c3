package com.zendenia.bobj40ds;

import com.zendenia.bobj40ds.api.DsApi;
import com.zendenia.bobj40ds.api.IDsApi;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The Data Services 4.x versions a configuration can name, and the API of each.
 */
public class Bobj40DsApiFactory {

	/** Up to this version the repository is named by its database; later by its name in the CMS. */
	public static final String DS_40_SP2 = "SAP Business Objects 4.0 Service Pack 2 and earlier";
	public static final String DS_40_SP3 = "SAP Business Objects 4.0 Service Pack 3 and later";

	public static Set<String> getDsVersions() {
		return new LinkedHashSet<String>(Arrays.asList(DS_40_SP2, DS_40_SP3));
	}

	public static IDsApi getBobj40DsApi(String version) {
		return new DsApi(DS_40_SP2.equals(version));
	}
}
