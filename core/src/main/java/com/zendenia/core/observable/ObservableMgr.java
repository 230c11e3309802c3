package com.zendenia.core.observable;

/**
 * Observation of repository changes; nothing calls it yet.
 */
public class ObservableMgr implements IObservableMgr {
}
