/*
 * Exposes the WebView user agent and base URL, both derived on every call from a private
 * UrlFragments instance. The constructor passes the fragment's own current parts to setParts. The
 * baseUrl field is first filled from buildUrl when the object is created.
 */
package com.example.movieshow.tv;

public class UrlConfig {

	private UrlFragments fragments = new UrlFragments();
	private String baseUrl = fragments.buildUrl();

	public UrlConfig() {
		super();
		fragments.setParts(fragments.schemePart, fragments.separatorPart, fragments.hostPart, fragments.pathPart, fragments.deviceTypePart, fragments.queryPart);
	}

	public String getUserAgent() {
		return fragments.getStrippedText();
	}

	public String getBaseUrl() {
		return fragments.getCleanUrl();
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = fragments.schemePart + fragments.separatorPart + fragments.hostPart + fragments.pathPart
				+ fragments.deviceTypePart + fragments.queryPart;
	}
}
