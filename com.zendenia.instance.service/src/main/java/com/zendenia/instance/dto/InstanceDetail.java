package com.zendenia.instance.dto;

import java.io.Serializable;

/**
 * The details of one instance, as IInstanceService returns them. No caller reads a member of it
 * yet, so it carries none.
 */
public class InstanceDetail implements Serializable {

	private static final long serialVersionUID = 1L;
}
