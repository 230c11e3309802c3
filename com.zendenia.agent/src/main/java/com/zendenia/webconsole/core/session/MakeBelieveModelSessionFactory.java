package com.zendenia.webconsole.core.session;

import com.zendenia.webconsole.core.model.refresher.IRefresherFactory;

/**
 * The model of every dashboard session: the refresher factory the agent gave.
 */
public class MakeBelieveModelSessionFactory {

	private final IRefresherFactory refresherFactory;

	public MakeBelieveModelSessionFactory(IRefresherFactory refresherFactory) {
		this.refresherFactory = refresherFactory;
	}

	public IRefresherFactory getRefresherFactory() {
		return refresherFactory;
	}
}
