/*
 * Returns a path's extension: the trimmed, lower-cased text after the last dot, so "a/b.JPG "
 * gives "jpg"; a null or dotless path gives "".
 */
package com.sysalin.everyday.image.utils;

public class SubHZ {
	   /**
	    * 获得图片的后缀名
	    */  
	   public static String getPicSuffix(String img_path) {   
	       String suffix_name = "";    // 后缀名  
	       if (img_path != null) {   
	           if (img_path.indexOf(".") != -1) {   
	        	   suffix_name = img_path.substring(img_path.lastIndexOf(".") + 1);    
	        	   suffix_name=suffix_name.trim().toLowerCase();
	           }   
	       }
	       return suffix_name;   
	   }   
	}
