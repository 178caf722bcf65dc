/*
 * Orders interest tags by ascending hot value, found by subtracting one rank from the other.
 */
package com.jd.jalvadex.member.tag;

import java.util.Comparator;

public class TagComparator implements Comparator{

	@Override
	public int compare(Object arg0, Object arg1) {
		InterestTagEnum f1 = (InterestTagEnum) arg0;
		InterestTagEnum f2 = (InterestTagEnum) arg1;
		return f1.getHot() - f2.getHot();
	}
}
