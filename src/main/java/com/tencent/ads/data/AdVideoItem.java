/*
 * Holds one ad video's playback data for IAdVideoItem callers: id, definition, code rate and
 * format, URL list, streaming flag, save path, duration, file size, cache flag and m3u8 text. It
 * is built either from a video id and definition or from a streaming flag, URL list and duration,
 * and setters fill in the rest. urlList, isCache and m3u8 are transient, so a serialized copy
 * comes back with null URLs, a false cache flag and no m3u8.
 */
package com.tencent.ads.data;

import com.tencent.tads.main.IAdVideoItem;

import java.io.Serializable;
import java.util.ArrayList;

public class AdVideoItem implements IAdVideoItem, Serializable {
	
	private static final long serialVersionUID = 7126910261789624068L;
	
	private String vid;
	private String definition;
	private int codeRate;
	private int codeFormat;
	private transient ArrayList<String> urlList;
	// 是否流媒体标记
	private boolean isStreaming = false; 
	// 保存地址
	private String savePath; 
	private int duration;
	private long fileSize;
	private transient boolean isCache; 
	private transient String m3u8;
	

	/**
	 * Leaves the URL list null and the streaming flag false until setters change them.
	 */
	public AdVideoItem (String vid, String definition){
		this.vid = vid;
		this.definition = definition;
	}
	

	@Override
	public int getCodeFormat(){
			return codeFormat;
	}
 	
	@Override
	public int getCodeRate(){
			return codeRate;
	}
 	
	@Override
	public String getDefinition(){
			return definition;
	}
 	
	@Override
	public int getDuration(){
			return duration;
	}
 	
	@Override
	public long getFileSize(){
			return fileSize;
	}
 	
	@Override
	public String getSavePath(){
			return savePath;
	}
 	
	@Override
	public ArrayList<String> getUrlList(){
			return urlList;
	}
 	
	@Override
	public String getVid(){
			return vid;
	}
 	
	@Override
	public boolean isCache(){
			return isCache;
	}
 	
	/**
	 * 获取流媒体状态
	 */
	@Override
	public boolean isStreaming(){
		return isStreaming;
	}
	
	
	public void setCodeFormat(int codeFormat){
			this.codeFormat = codeFormat;
	}
 	
	public void setCodeRate(int codeRate){
			this.codeRate = codeRate;
	}
 	
	public void setDefinition(String definition){
			this.definition =definition;
	}
 	 
	public void setDuration(int duration){
			this.duration = duration;
	}
 	
	public void setFileSize(long fileSize){
			this.fileSize = fileSize;
	}
 	
	public void setIsCache(boolean isCache){
			this.isCache = isCache;
	}
	
	/**
	 * 记录流媒状态
	 */
 	public void setIsStreaming(boolean isStreaming){
 	  this.isStreaming = isStreaming;
	}
 	
	/**
	 * 保存地址
	 */
 	public void setSavePath(String savePath){
 	  this.savePath = savePath;
	}
	
 	
	public void setUrlList(ArrayList<String> urlList){
			this.urlList =urlList;
	}
 	
	public void setVid(String vid){
			this.vid = vid;
	}

	@Override
	public String toString() {
		// Lists every field for logging, transient ones included, so after a serialized round trip
		// urlList prints as null and isCache as false.
		StringBuffer sb = new StringBuffer();
		sb.append("AdVideoItem").append("{");
		sb.append("vid").append("=").append(vid).append(",");
		sb.append("definition").append("=").append(definition).append(",");
		sb.append("urlList").append("=").append(urlList).append(",");
		sb.append("isStreaming").append("=").append(isStreaming).append(",");  
		sb.append("savePath").append("=").append(savePath).append(",");
		sb.append("duration").append("=").append(duration).append(",");
		sb.append("codeRate").append("=").append(codeRate).append(",");
		sb.append("codeFormat").append("=").append(codeFormat).append(",");
		sb.append("fileSize").append("=").append(fileSize).append(",");
		sb.append("isCache").append("=").append(isCache);
		sb.append("}");
		return sb.toString();
	}
	 
	
	public String getM3u8(){return  m3u8;}
	
	public void setM3u8(String m3u8){ this.m3u8 = m3u8;} 
	
	/**
	 * Leaves vid and definition null, so getVid and getDefinition return null until their setters
	 * are called.
	 */
	public AdVideoItem(boolean isStreaming, ArrayList<String> urlList,
			int duration) {
		super();
		this.isStreaming = isStreaming;
		this.urlList = urlList;
		this.duration = duration;
	}
}
