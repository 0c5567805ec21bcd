package com.selvibex.model;

public final class Item {
	public String name;
	public String path;
	public String tag = "";
	public boolean selected = false;
	public boolean enabled = false;
	public int count = 0;
	public long timestamp;

	public Item(String name, String path, long timestamp) {
		this.name = name;
		this.path = path;
		this.timestamp = timestamp;
	}
}
