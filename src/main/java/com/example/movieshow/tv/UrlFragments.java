/*
 * Holds an address as six public string parts interleaved with a fixed marker token, which
 * buildUrl joins in the order scheme, separator, host, path, device type, query. getCleanUrl
 * removes every marker from the joined string to give the usable address. getStrippedText does the
 * same for a separate literal that has its own marker. The fields are public, so UrlConfig reads
 * them directly, and setParts replaces all six together.
 */
package com.example.movieshow.tv;

public class UrlFragments {

	public String schemePart = "#fff#W01011000WwZZFF#h#fff#W01011000WwZZFF#t#fff#W01011000WwZZFF#t#fff#W01011000WwZZFF#p#fff#W01011000WwZZFF#";
	public String separatorPart = "#fff#W01011000WwZZFF#:#fff#W01011000WwZZFF#/#fff#W01011000WwZZFF#/#fff#W01011000WwZZFF#";
	public String hostPart = "#fff#W01011000WwZZFF#m#fff#W01011000WwZZFF#o#fff#W01011000WwZZFF#v#fff#W01011000WwZZFF#i#fff#W01011000WwZZFF#s#fff#W01011000WwZZFF#h#fff#W01011000WwZZFF#o#fff#W01011000WwZZFF#w.";
	public String pathPart = "#fff#W01011000WwZZFF#t#fff#W01011000WwZZFF#v#fff#W01011000WwZZFF#/#fff#W01011000WwZZFF#";
	public String deviceTypePart = "#fff#W01011000WwZZFF#androidtvbox#fff#W01011000WwZZFF#";
	public String queryPart = "#fff#W01011000WwZZFF#?#fff#W01011000WwZZFF#m#fff#W01011000WwZZFF#a#fff#W01011000WwZZFF#c=";

	/**
	 * replaceAll takes a regex, but this marker has no regex metacharacters, so it matches
	 * literally and every occurrence is removed, including those between single characters.
	 */
	public String getCleanUrl() {
		String url = buildUrl().replaceAll("#fff#W01011000WwZZFF#", "");
		return url;
	}


	public String getColonUrl() {
		String url = buildUrl().replaceAll("#fff00#xx00Wxxxx0x1x0x11x0x00xWwZZFF#", ":");
		return url;
	}
	public String getPortUrl() {
		String url = buildUrl().replaceAll("#fff00#xx00Wxxxx0x1x0x11x0x00xWwZZFF#", "80");
		return url;
	}
	public String getSlashedUrl() {
		String url = buildUrl().replaceAll("#fff00#00Wxxx0x10x11x0x00xWwZZFF#", "/");
		return url;
	}
	public String getDottedUrl() {
		String url = buildUrl().replaceAll("#fff00#00Wxxx0x10x11x0x00xWwZZFF#", ".");
		return url;
	}
	public String getDoubleSlashUrl() {
		String url = buildUrl().replaceAll("#fff00#00Wxxx0x10x11x0x00xWwZZFF#", "//");
		return url;
	}
	public String getHttpUrl() {
		String url = buildUrl().replaceAll("#fff00#xx00Wxxxx0x1x0x11x0x00xWwZZFF#", "http");
		return url;
	}
	/**
	 * Same removal as getCleanUrl, but applied to a self-contained literal with a different
	 * marker, so the result never depends on any field.
	 */
	public String getStrippedText() {
		String  strippedText = "ffx0101x01x011x0x1x0x100001fxxxxxXxXxxxxxFxFxFxf0000moffx0101x01x011x0x1x0x100001fxxxxxXxXxxxxxFxFxFxf0000vffx0101x01x011x0x1x0x100001fxxxxxXxXxxxxxFxFxFxf0000ieffx0101x01x011x0x1x0x100001fxxxxxXxXxxxxxFxFxFxf0000sffx0101x01x011x0x1x0x100001fxxxxxXxXxxxxxFxFxFxf0000hffx0101x01x011x0x1x0x100001fxxxxxXxXxxxxxFxFxFxf0000ow_anffx0101x01x011x0x1x0x100001fxxxxxXxXxxxxxFxFxFxf0000dffx0101x01x011x0x1x0x100001fxxxxxXxXxxxxxFxFxFxf0000roffx0101x01x011x0x1x0x100001fxxxxxXxXxxxxxFxFxFxf0000iffx0101x01x011x0x1x0x100001fxxxxxXxXxxxxxFxFxFxf0000dffx0101x01x011x0x1x0x100001fxxxxxXxXxxxxxFxFxFxf0000"
.replaceAll("ffx0101x01x011x0x1x0x100001fxxxxxXxXxxxxxFxFxFxf0000", "");
		return strippedText;
	}
	/**
	 * Concatenation order is the address order. Changing one part changes the address at that
	 * position, and the markers are still present in the returned string.
	 */
	public String buildUrl() {
		String url = schemePart + separatorPart + hostPart + pathPart
				+ deviceTypePart + queryPart;

		return url;
	}
	public String getFullUrl() {
		String url = buildUrl();
		return url;
	}
	/**
	 * Replaces all six parts at once; nothing is checked, so each part is concatenated by buildUrl
	 * exactly as given.
	 */
	public void setParts(String schemePart, String separatorPart,
			String hostPart, String pathPart, String deviceTypePart,
			String queryPart) {
		this.schemePart = schemePart;
		this.separatorPart = separatorPart;
		this.hostPart = hostPart;
		this.pathPart = pathPart;
		this.deviceTypePart = deviceTypePart;
		this.queryPart = queryPart;
	}
}
