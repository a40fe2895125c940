/*
 * Serializable spec data for one goods: spec categories as id and name, plus groups of spec
 * values. A spec value counts as equal to another only when spec_id, spec_value and spec_value_id
 * all match, and its ordering is decided by whichever of those fields differ.
 */
package com.garlaren.yongzhenhui.category.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsSpecBean implements Serializable {

	private static final long serialVersionUID = 4133144478365985200L;

    public ArrayList<SpecCategoryBean> specModelList;
    public ArrayList<SpecValueListBean> specvalueListModelList;


	public class SpecCategoryBean{
        public int spec_id;
        public String spec_name;
	}

	public class SpecValueListBean{
		public ArrayList<SpecValueModelBean> specvalueModelList;
	}


	public class SpecValueModelBean implements Comparable<SpecValueModelBean>{
        public int spec_id;
        public String spec_value;
        public int spec_value_id;
		// 最近一次比较的结果，后面的判断覆盖前面的
		private int flag = -1;

		/**
		 * Runs every check in turn and keeps the last one that applied, so a difference in the
		 * value text outranks spec_value_id, which outranks spec_id. Example: spec_id 2 against 5,
		 * with equal text and value id, gives 5 - 2 = 3; if the texts were "a" against "b" as
		 * well, the result would be negative instead. spec_value must be non-null on this side, or
		 * a NullPointerException is thrown.
		 */
		@Override
		public int compareTo(SpecValueModelBean another) {
			if (spec_id == another.spec_id && spec_value.equals(another.spec_value) && spec_value_id == another.spec_value_id){
				flag = 0;
			}
			if (spec_id != another.spec_id){
				// The subtraction is reversed, so a larger id on the other object gives a positive
				// result and higher ids sort first.
				flag = another.spec_id - spec_id;
			}
			if (spec_value_id != another.spec_value_id){
				flag = another.spec_value_id - spec_value_id;
			}
			if (!spec_value.equals(another.spec_value)){
				flag = spec_value.compareTo(another.spec_value);
			}

			return flag;
		}

		@Override
		public boolean equals(Object o) {
			if (o instanceof SpecValueModelBean){
				SpecValueModelBean obj = (SpecValueModelBean) o;
				if (spec_id == obj.spec_id && spec_value.equals(obj.spec_value) && spec_value_id == obj.spec_value_id)
					return true;
			}
			return false;
		}
	}
}
