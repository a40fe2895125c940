/*
 * Value holder that pairs an injection value with a parent id. Equality and hashing use both
 * fields, so equal pairs behave as one key in hash-based collections.
 */
package com.garlaren.yongzhenhui.utils.view;

public class ViewInjectInfo {
	public Object value;
	public int parentId;
	
	@Override
	public boolean equals(Object obj) {
		boolean result =
			this == obj ||
			(obj instanceof ViewInjectInfo &&
					this.parentId == ((ViewInjectInfo) obj).parentId &&
					(this.value == null ?
					((ViewInjectInfo) obj).value == null :
					this.value.equals(((ViewInjectInfo) obj).value))
			);	
		return result;
	}
	
	@Override
	public int hashCode() {
		// Example: a value that hashes to 5 with parentId 2 gives 5 * 31 + 2 = 157.
		int result = value.hashCode();
		result = result * 31 + parentId;
		return result;
	}
}
