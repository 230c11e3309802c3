/*
 * Empty class with no fields, methods or declared supertype.
 */
package com.zendenia.ui.p2;

public class AllIUsAreVisiblePolicy
{
}
