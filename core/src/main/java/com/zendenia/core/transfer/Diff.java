package com.zendenia.core.transfer;

/**
 * One property that differs between two versions of an entity: its name and both values as text.
 */
public class Diff {

	private String name;
	private String source;
	private String target;

	public Diff() {
	}

	public Diff(String name, String source, String target) {
		this.name = name;
		this.source = source;
		this.target = target;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Value on the source side (the side compared from). */
	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/** Value on the target side (the entity diff was called on). */
	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	@Override
	public int hashCode() {
		int result = name == null ? 0 : name.hashCode();
		result = 31 * result + (source == null ? 0 : source.hashCode());
		return 31 * result + (target == null ? 0 : target.hashCode());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Diff)) {
			return false;
		}
		Diff other = (Diff) obj;
		return same(name, other.name) && same(source, other.source) && same(target, other.target);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public String toString() {
		return name + ": " + source + " -> " + target;
	}
}
