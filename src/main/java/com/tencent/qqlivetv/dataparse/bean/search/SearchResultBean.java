/*
 * Search result page model: a list of Results, a page context string pc and an isEnd flag, all set
 * and read through plain getters and setters.
 */
package com.tencent.qqlivetv.dataparse.bean.search;

import com.tencent.qqlivetv.dataparse.bean.home.MediaData;

import java.util.List;

public class SearchResultBean {
	private List<Results> results;
	private String pc;
	private boolean isEnd;
	public List<Results> getResults() {
		return results;
	}
	public String getPc() {
		return pc;
	}
	public boolean getIsEnd() {
		return isEnd;
	}
	public void setResults(List<Results> results) {
		this.results = results;
	}
	public void setPc(String pc) {
		this.pc = pc;
	}
	public void setIsEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}
	
	/**
	 * Inner, non-static class, so each instance belongs to an enclosing SearchResultBean;
	 * mediaData is a public field with no accessors, unlike id, type and highlightTitle.
	 */
	public class Results {
    	private String highlightTitle;
    	private String id;
    	public MediaData mediaData;
    	private String type;

    	public String getHighlightTitle() {
    		return highlightTitle;
    	}

    	public String getId() {
    		return id;
    	}

    	public String getType() {
    		return type;
    	}

    	public void setHighlightTitle(String highlightTitle) {
    		this.highlightTitle = highlightTitle;
    	}

    	public void setId(String id) {
    		this.id = id;
    	}

    	public void setType(String type) {
    		this.type = type;
    	}
	}
}
