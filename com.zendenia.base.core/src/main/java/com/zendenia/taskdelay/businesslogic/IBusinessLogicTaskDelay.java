/*
 * Interface with no methods; AppTaskDelay resolves its registered implementation.
 */
package com.zendenia.taskdelay.businesslogic;

public interface IBusinessLogicTaskDelay {

}
