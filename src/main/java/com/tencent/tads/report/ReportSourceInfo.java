/*
 * Holds the namespace, source and type of a report as three strings, writes them to JSON under
 * short keys, and folds another record into this one when both have the same namespace.
 */
package com.tencent.tads.report;

import org.json.JSONObject;

/**
 * 上报数据结构，用于保存上报的source/namespace/type
 */
public class ReportSourceInfo {

	private String namespace;
	private String source;
	private String type;

	public String getNamespace() {
		return namespace;
	}

	public String getSource() {
		return source;
	}

	public String getType() {
		return type;
	}

	/**
	 * Null fields are left out, because put with a null value removes the key. An exception is
	 * printed, and whatever was already put is returned.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("ns", this.namespace);
			json.put("src", this.source);
			json.put("t", this.type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * @param namespace
	 *            the namespace to set
	 */
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	/**
	 * @param source
	 *            the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * When namespaces match, the other record's source and type are appended after commas: src "a"
	 * merged with src "b" gives "a,b". A null or different namespace on this side returns false
	 * and leaves every field unchanged.
	 */
	public boolean merge(ReportSourceInfo report) {
		if (report == null)
			return false;
		if (this.namespace != null && this.namespace.equals(report.namespace)) {
			this.source = this.source + "," + report.source;
			this.type = this.type + "," + report.type;
			return true;
		} else {
			return false;
		}

	}

}
