package com.zendenia.ui.wizard.repository.drop;

import static org.junit.jupiter.api.Assertions.assertSame;

/** Presses Next on the drop wizard's credentials page, which the test cannot reach from its package. */
public class DropRepositoryWizardAccess {

	public static void next(DropRepositoryWizard wizard) {
		assertSame(wizard.showSqlPage, wizard.connectPage.getNextPage());
	}
}
