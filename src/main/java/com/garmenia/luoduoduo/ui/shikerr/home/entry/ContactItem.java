package com.garmenia.luoduoduo.ui.shikerr.home.entry;

import java.io.Serializable;

/**
 * A contact the user just added: the name the server found and the phone number typed.
 * Returned to the calling screen as a Serializable extra.
 */
public class ContactItem implements Serializable {

	/**
	 * Fixed at 1; adding or removing a field changes the serialized form this number stands for.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String phone;

	/**
	 * Stores both values as given, null included; with no getters, they are read only after the
	 * extra is deserialized.
	 */
	public ContactItem(String name, String phone) {
		this.name = name;
		this.phone = phone;
	}
}
