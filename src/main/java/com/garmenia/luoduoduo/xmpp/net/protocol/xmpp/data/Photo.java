/*
 * Serializable picture record with an order id, file ids for the small and large images, local
 * file paths for both, and a flag marking the newest profile picture.
 */
package com.garmenia.luoduoduo.xmpp.net.protocol.xmpp.data;

import java.io.Serializable;

public class Photo implements Serializable{
	
	/**
	 * A fixed serial version lets stored instances load again as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -721508621238499817L;
	private String id="";//序号
	private String small_pic="";//小图
	private String large_pic="";//大图
	private String ThumbnailPath="";	//缩略图文件的文件路径
	private String PicPath="";//原图图片的文件路径
	private boolean isNewPic=false;//是否为最新的资料图
	
	public Photo(){
		
	}
	
	/**
	 * Thumbnail is stored as small_pic and pic as large_pic, which getThumbnailFileid and
	 * getPicFileid return.
	 */
	public Photo(String id,String Thumbnail,String pic){
		this.id=id;
		this.small_pic=Thumbnail;
		this.large_pic=pic;
		
	}
	
	/**
	 * The order value is the id field that the three-argument constructor also sets.
	 */
	public void setOrder(String id){
		this.id=id;
	}
	
	public String getOrder(){
		return this.id;
	}
	
	public void setThumbnailFileid(String fileid){
		this.small_pic=fileid;
	}
	
	public String getThumbnailFileid(){
		return this.small_pic;
	}
	
	public void setPicFileid(String id){
		this.large_pic=id;
	}
	
	public String getPicFileid(){
		return this.large_pic;
	}
	
	public void setThumbnailPath(String path){
		this.ThumbnailPath=path;
	}
	
	public String getThumbnailPath(){
		return this.ThumbnailPath;
	}
	
	public void setPicPath(String path){
		this.PicPath=path;
	}
	
	public String getPicPath(){
		return this.PicPath;
	}
	public void setNewPic(boolean is){
		this.isNewPic=is;
	}
	
	public boolean isNewPic(){
		return this.isNewPic;
	}
}
