package com.lantetix.meta;

import java.io.Serializable;

/**
 * A game page set up for the app: the page's address.
 */
public class ConfigItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String url;

	public ConfigItem(String url) {
		this.url = url;
	}
}
