/*
 * Holds shared SDK constants: open modes, user types, sex codes, pay types, activity request
 * codes, string keys for stored user data, and one static bitmap slot. Groups reuse small
 * integers, so a value means something only inside its own group.
 */
package com.fenrevo.paysdk.common;

import android.graphics.Bitmap;

public class Constant {
	
	public static Bitmap ShareBitmap = null ;
	
	/**
	 * These ints are not final, so any code can reassign them at runtime, while the final
	 * constants below stay fixed.
	 */
	public static int MCH_OPEN_LOGIN = 1 ;   				
	public static int MCH_OPEN_ALL_LOGIN = 2 ;   
	public static int MCH_OPEN_QUICK_LOGIN = 3 ;   
	public static int MCH_OPEN_USER_CENTER = 4 ;   
	public static int MCH_OPEN_PAY = 5 ;  
	public static int MCH_OPEN_AGREEMENT = 19 ;//用户条列
	
	
	/**
	 * MCH_REG_WAY_DEF, MCH_USER_TYPE_YK and MCH_SEX_MALE all equal 1, so compare a value only
	 * against its own group.
	 */
	public static int MCH_REG_WAY_DEF = 1 ;   				
	public static int MCH_USER_TYPE_YK = 1 ;   				 
	public static int MCH_USER_TYPE_USER = 2 ;   			
	public static int MCH_USER_TYPE_FB = 3 ;   				
	public static int MCH_USER_TYPE_GP = 4 ;   				
	public static int MCH_SEX_MALE = 1 ;   					  
	public static int MCH_SEX_FEMALE = 2 ; 
	
	/**
	 * The two request codes differ so a result handler can tell a login result from a pay result.
	 */
	public final static int ACT_REQ_CODE_GP_LOGIN = 983041 ;
	public final static int ACT_REQ_CODE_GP_PAY = 983042 ;
	public final static int ANROID = 1 ;	
	public final static int PAY_TYPE_GOOGLE_PAY = 1 ;		
	public final static int PAY_TYPE_APPLE = 2 ;		
	public final static int PAY_TYPE_ALIPAY = 5 ;		
	public final static int PAY_TYPE_WECHAT = 6 ;		
	public final static long QUICK_LOGIN_CD = 3000 ;		  
	public static final String PRE_NAME = "userInfo";
	/**
	 * Each login kind has its own key set: the FB and GP keys cover name, token, password, time,
	 * id and shown account, and the YK keys cover account, password, id, token, time and user
	 * type.
	 */
	public final static String LAST_LOGIN_TYPE = "usertype";	  
	public static final String USER_FB_KEY = "fbname";
	public static final String USER_FB_TOKEN_KEY = "fbtoken";
	public static final String USER_FB_PWD_KEY = "fbpwd";
	public static final String USER_FB_TIME_KEY = "fbtime";   
	public static final String USER_FB_ID_KEY = "fbid";   
	public static final String USER_FB_SHOW_ACCOUNT = "fbshowaccount";//第三方帐号
	public static final String USER_GP_KEY = "gpname";
	public static final String USER_GP_TOKEN_KEY = "gptoken";
	public static final String USER_GP_PWD_KEY = "gppwd";
	public static final String USER_GP_TIME_KEY = "gptime";   
	public static final String USER_GP_ID_KEY = "gpid";   
	public static final String USER_GP_SHOW_ACCOUNT = "gpshowaccount";//第三方帐号
	public static final int FLAG_3rd_LOGIN = 1 ;
	public static final int FLAG_3rd_BIND = 2 ;
	public static final String CUSTOMER_YK = "ykaccount";					  
	public static final String CUSTOMER_YK_PWD = "ykpwd";	
	public static final String CUSTOMER_YK_ID= "ykid";
	public static final String CUSTOMER_YK_TOKEN = "yktoken";   
	public static final String CUSTOMER_YK_TIME_KEY = "yktime";	
	public static final String CUSTOMER_YK_USERTYPE = "ykusertype";
	  
	public static final String sdkAppKey = "YOUR_SDK_APP_KEY" ;
}
