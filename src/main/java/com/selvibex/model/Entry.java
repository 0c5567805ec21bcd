package com.selvibex.model;

public final class Entry {
	public String label;
	public String address;
	public String createDate;

	public Entry(String label, String address, String createDate) {
		this.label = label;
		this.address = address;
		this.createDate = createDate;
	}
}
