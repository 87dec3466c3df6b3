/*
 * Data holder for one detail record, with plain getter and setter pairs for its id, serving area
 * and standard, towbabyprice, video, auth, goodat, comment count, basic info and package list. It
 * contains no logic and no validation: every setter stores its argument as given, and every getter
 * returns the stored field.
 */
package com.garmenia.luoduoduo.ui.yuesao;

import java.util.ArrayList;

public class YuesaoDetail {
	private String id;
	private String servingarea;
	private String servingstandard;
	private String towbabyprice;
	
	private Video video;
	private String auth;
	private String goodat;
	private Commentcount commentcount;
	private Basic basic;
	
	/**
	 * 媒体文件
	 */
	 
	 public Video getVideo() {
		return video;
	}
	 public void setVideo(Video video) {
		this.video = video;
	}
	 
	 public String getId() {
		return id;
	}
	 public void setId(String id) {
		this.id = id;
	}
	 public String getServingarea() {
		return servingarea;
	}
	 public void setServingarea(String servingarea) {
		this.servingarea = servingarea;
	}
	 public String getServingstandard() {
		return servingstandard;
	}
	 public void setServingstandard(String servingstandard) {
		this.servingstandard = servingstandard;
	}
	 public String getGoodat() { return goodat; } 
	 public void setGoodat(String goodat) { this.goodat = goodat; 
	 }
	 public String getAuth() {
		return auth;
	}
	 
	 public void setAuth(String auth) {
		this.auth = auth;
	}
	 public Commentcount getCommentcount() {
		return commentcount;
	}
	 
	 public void setCommentcount(Commentcount commentcount) {
		this.commentcount = commentcount;
	}
	 
	 public Basic getBasic() {
		return basic;
	}
	 
	 public void setBasic(Basic basic) {
		this.basic = basic;
	}
	 
	 /**
	  * Returns the stored list itself, not a copy, so changes made by callers are seen in this
	  * object.
	  */
	 public ArrayList<XXPackage> getPackages() {
		return packages;
	}
	 public void setPackages(ArrayList<XXPackage> packages) {
		this.packages = packages;
	}
	 private ArrayList<XXPackage> packages;
	 public String getTowbabyprice() {
		return towbabyprice;
	}
	 public void setTowbabyprice(String towbabyprice) {
		this.towbabyprice = towbabyprice;
	}
}
