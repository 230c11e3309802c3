package com.zendenia.core.observable;

/**
 * Observation of repository changes. The tree only injects it; no member is called yet.
 */
public interface IObservableMgr {
}
