package com.zendenia.event.variable.processor;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.processor.EventProcessor;
import com.zendenia.core.processor.ProcessorStatus;
import com.zendenia.event.variable.bo.EventVariableValue;
import com.zendenia.event.variable.bo.ObjEventVariable;
import com.zendenia.util.Assert;

import java.math.BigDecimal;
import java.util.Iterator;

/**
 * 
 * @see com.zendenia.core.processor.EventProcessor
 * @see com.zendenia.core.processor.ProcessorStatus
 * @see com.zendenia.event.variable.bo.ObjEventVariable
 * @see com.zendenia.event.variable.bo.EventVariableValue
 * Process on Variable trigger
 */
public class EventVariableProcessor extends EventProcessor<ObjEventVariable> {
	/**
	 * @param eventVariable
	 */
	public EventVariableProcessor(ObjEventVariable eventVariable) {
		super(eventVariable);

		// At least one value is required, so execute always evaluates at least one entry.
		Assert.isNotNull(eventVariable.getVariablesValues());
		Assert.isTrue(eventVariable.getVariablesValues().size() > 0);
	}

	/* 
	 * Process on Variable trigger
	 */
	@Override
	public ProcessorStatus execute() throws AgileException {

		boolean evaluation = false;
		// 1 = And
		int operatorNext = 1;
		// Starting with true and And makes the first pass yield the first entry's own result.
		boolean previousEvaluation = true;
		
		// Each pass overwrites evaluation with the running result joined to the current
		// one. previousEvaluation carries the running total, so entries combine left to right.
		// With entries A, B, C the result is (A op B) op C, each op the preceding entry's operatorNext.
		for (Iterator it = this.getEvent().getVariablesValues().iterator(); it.hasNext();) {
			EventVariableValue variableValue = (EventVariableValue) it.next();
			
			boolean currentEvaluation = false;
			
			try {
				// If either side fails to parse as a number, both are compared as strings, so "10"
				// is less than "9". BigDecimal compareTo ignores scale, so "2.0" equals "2".
				BigDecimal variableEntry = new BigDecimal(variableValue
						.getEntry().getValue());
				
				BigDecimal value = new BigDecimal(variableValue.getValue());
				
				currentEvaluation = this.evaluateVariable(variableEntry, value,
						variableValue.getOperator());
			} catch (NumberFormatException e) {
				// Not numeric: compare as strings
				currentEvaluation = this.evaluateVariable(variableValue
						.getEntry().getValue(), variableValue.getValue(),
						variableValue.getOperator());
			}
			
			evaluation = this.evaluateResults(previousEvaluation, currentEvaluation, operatorNext);
			
			previousEvaluation = evaluation;
			// The operator stored on an entry joins it to the following entry. The last entry's
			// operator is never used.
			operatorNext = variableValue.getOperatorNext();
		}

		if (evaluation)
			return ProcessorStatus.TRUE;

		return ProcessorStatus.FALSE;
	}

	/**
	 * @param boolean previousEvaluation <br>
	 * 			Previous boolean evaluation (from current evaluation point of view)
	 * @param boolean currentEvaluation <br>
	 * 			Result of current evaluation
	 * @param int operator <br>
	 * 			And/Or
	 * @return boolean result of the evaluation of the previous 2 results
	 * Put the result of the previous and the current evaluation making an And or an Or between them
	 */
	private boolean evaluateResults(boolean previousEvaluation,
			boolean currentEvaluation, int operator) {
		boolean returnValue = false;
		
		// 1 is And and 2 is Or. Any other code yields false.
		switch (operator) {
		case 1:
			// And
			returnValue = (previousEvaluation & currentEvaluation);
			break;
		case 2:
			// Or
			returnValue = (previousEvaluation | currentEvaluation);
			break;
		default:
			returnValue = false;
			break;
		}
		
		return returnValue;
	}
	
	/**
	 * @param T comparable1, <br>
	 * 			Left operand (of underling MatchOperator)
	 * @param T comparable2,<br>
	 * 			Right operand (of underling MatchOperator)
	 * @param int operator, <br>
	 * 			Int the range of MatchOperator
	 * @return boolean result of the operator (eval of "Left operand" matchOperator "right operand")
	 * Comparing two "something" implementing Comparable
	 */
	private <T extends Comparable<T>> boolean evaluateVariable(T comparable1,
			T comparable2, int operator) {
		boolean returnValue = false;

		// Only codes 1 to 6 are handled. Any other code yields false.
		switch (operator) {
		case 1:
			// equal_To
			returnValue = (comparable1.compareTo(comparable2) == 0);
			break;
		case 2:
			// differentFrom
			returnValue = (comparable1.compareTo(comparable2) != 0);
			break;
		case 3:
			// greaterThan
			returnValue = (comparable1.compareTo(comparable2) > 0);
			break;
		case 4:
			// greaterThanOrEqual
			returnValue = (comparable1.compareTo(comparable2) >= 0);
			break;
		case 5:
			// lessThan
			returnValue = (comparable1.compareTo(comparable2) < 0);
			break;
		case 6:
			// lessThanOrEqual
			returnValue = (comparable1.compareTo(comparable2) <= 0);
			break;
		default:
			returnValue = false;
		}

		return returnValue;
	}
}
