package com.zendenia.bobjxi40.businesslogic;

/**
 * The business logic of the SAP Business Objects XI 4.0 extension, handed to the path selection.
 */
public interface IBusinessLogicBobjXi40 {
}
