package com.zendenia.bobjxi31.businesslogic;

/**
 * The business logic of the SAP Business Objects XI 3.1 extension, handed to the path selection.
 */
public interface IBusinessLogicBobjXi31 {
}
