package com.selvibex.model;

public final class Item {
	public String name;
	public String path;
	public String status = "";
	public boolean downloading = false;
	public boolean enabled = false;
	public int percent = 0;
	public long size;

	public Item(String name, String path, long size) {
		this.name = name;
		this.path = path;
		this.size = size;
	}
}
