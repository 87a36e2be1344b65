/*
 * Checks whole strings against one precompiled email pattern.
 */
package com.evnevo.more.util;

import java.util.regex.Pattern;

public class CheckMobileAndEmail {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * 邮箱格式：名字@域名，域名至少两段，最后一段为字母
	 */
	public static boolean checkEmail(String email) {
		return EMAIL.matcher(email).matches();
	}
}
