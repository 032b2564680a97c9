/*
 * Pairs a Member with an int index, both final and set once.
 */
package com.lormevio.accounting.model;

import com.lormevio.accounting.db.Member;

public class MemberPosition {
	public final Member member;
	public final int index;

	public MemberPosition(Member member, int index) {
		this.member = member;
		this.index = index;
	}
}
