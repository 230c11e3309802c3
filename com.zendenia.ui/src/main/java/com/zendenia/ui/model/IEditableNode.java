package com.zendenia.ui.model;

/**
 * Marker interface to indicate that the data represented by this node can be edited
 */
public interface IEditableNode {
}
