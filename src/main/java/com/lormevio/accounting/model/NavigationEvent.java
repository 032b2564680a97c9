package com.lormevio.accounting.model;

import com.lormevio.accounting.db.BooksType;

/**
 * Account book event on the app bus: 2 the current book was switched, 3 add a book, 4 edit
 * booksType, 5 the current book was saved. type and action carry the same code.
 */
public class NavigationEvent {
	public final int type;
	public final int action;
	public final BooksType booksType;

	public NavigationEvent(int type) {
		this.type = type;
		this.action = type;
		this.booksType = null;
	}

	public NavigationEvent(BooksType booksType) {
		// A books type always means code 4, edit; the int constructor leaves booksType null.
		this.type = 4;
		this.action = 4;
		this.booksType = booksType;
	}
}
