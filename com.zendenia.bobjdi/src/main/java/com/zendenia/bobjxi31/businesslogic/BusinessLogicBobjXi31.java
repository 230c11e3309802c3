/*
 * Implements an interface that declares no methods, so it holds no logic.
 */
package com.zendenia.bobjxi31.businesslogic;

public class BusinessLogicBobjXi31 implements IBusinessLogicBobjXi31 {
}
