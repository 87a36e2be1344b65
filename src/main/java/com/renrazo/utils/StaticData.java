/*
 * Process-wide static fields shared between screens: the loaded TPO item list and selection flags,
 * the selected positions, content strings passed from one page to the next, and fixed key strings
 * used for intent extras and saved preferences. resetData clears the content strings.
 */
package com.renrazo.utils;

import com.renrazo.model.TpoItemInfo;

import java.util.List;

/**
 * 全局的静态数据工具类
 *
 */
public class StaticData {
	

	/**
	 * listSelected存储listView各部件的选中状态
	 */
	public static List<TpoItemInfo> allinfo = null;
	/**
	 * -1 in the next two fields means no item has been chosen; ToolsLogic stores the clicked list
	 * position in position.
	 */
	public static List<Boolean> listSelected = null;
	public static int tpoItemPosition = -1;	
	public static int position = -1;
	
	public static String con_title = "diyi";
	
	/**
	 * 页面之间传递的内容参数
	 */
	public static String video = null,audio = null,ppt = null,teachername = null,
			label = null,upload = null,introduce = null,category = null,
			essay = null,title = null;
	/**
	 * 视频的标题字符串
	 */
	public static String ccPlayerDemo = null;
	
	/**
	 * 视频收藏接口需要的视频的ContentId
	 */
	public static int contentid = 0;
	
	/**
	 * 收藏时选择的标签
	 */
	public static int chooselable = 0;
	
	
	/** 上一次访问的tpo的index */
	public static String tpoicIndex = "tpoindex";
	
	/** 选中的文件夹标识  */
	public static String Reading = "reading";
	/**
	 * Fixed key strings whose text differs from some field names; callers must use the field, not
	 * the name.
	 */
	public static String readItem = "readItem";
	public static String Writing = "writing";
	public static String listenItem = "writeItem";
	public static String readOrListen = "readOrWrite";
	
	/** tpoItem的id的key */
	public static String tpoItemId = "tpoitemid";
	/** tpoItem名称的key */
	public static String tpoItemName = "tpoitemname";
	/** tpoItem图片的key */
	public static String tpoItemPicture = "tpoitempicture";
	
	/**
	 * 清除字段值
	 */
	public static void resetData(){
		// Sets each content field to "" rather than null, so after a reset they read as empty
		// strings while before any assignment they are null.
		audio = "";
		ppt = "";
		video = "";
		teachername = "";
		category = "";
		label = "";
		introduce = "";
		upload = "";
		essay = "";
		title = "";
	}
}
