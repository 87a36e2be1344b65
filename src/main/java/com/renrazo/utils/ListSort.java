/*
 * Orders TopicNumber objects by their topic number text, ignoring case, and logs each pair and its
 * result.
 */
package com.renrazo.utils;

import android.util.Log;

import com.renrazo.model.TopicNumber;

import java.util.Comparator;

/**
 * 排序文件，按topic_number对TopicNumber进行排序（忽略大小写）
 */
public class ListSort implements Comparator{

	/**
	 * Raw Comparator, so any element that is not a TopicNumber throws ClassCastException at the
	 * casts below.
	 */
	@Override
	public int compare(Object lhs, Object rhs) {

		TopicNumber s1 = (TopicNumber) lhs;
	    TopicNumber s2 = (TopicNumber) rhs;
        Log.i("cpm","@---"+s1.getTopic_number()+"         "+s2.getTopic_number());
	    // Ignoring case, "a1" and "A1" compare as 0, and a null topic number on the left throws
	    // NullPointerException.
	    int t =s1.getTopic_number().compareToIgnoreCase(s2.getTopic_number());	
	    
	    Log.i("cpm","@---"+t);
	    return t;

	}

}
