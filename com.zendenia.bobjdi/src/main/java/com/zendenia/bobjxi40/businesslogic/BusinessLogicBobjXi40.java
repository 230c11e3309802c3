/*
 * Implements the business logic interface without adding any members.
 */
package com.zendenia.bobjxi40.businesslogic;

public class BusinessLogicBobjXi40 implements IBusinessLogicBobjXi40 {
}
