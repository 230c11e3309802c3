/*
 * Empty implementation of IBusinessLogicTaskDelay, resolved through AppTaskDelay.
 */
package com.zendenia.taskdelay.businesslogic;

public class BusinessLogicTaskDelay implements IBusinessLogicTaskDelay {

	public BusinessLogicTaskDelay() {

	}

}
