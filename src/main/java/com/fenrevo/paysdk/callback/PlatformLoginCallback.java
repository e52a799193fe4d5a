package com.fenrevo.paysdk.callback;

/**
 * 登录监听回调
 *
 */
public interface PlatformLoginCallback {
    /**
     * 游客登录回调
     *
     * @param autologin 自动登录
     * @param first     true 第一次登录 false 再次登录
     */
    void sdk_ykLogin(boolean autologin, boolean first);

    /**
     * 登录
     * @param account 用户名
     * @param password 密码
     * @param deviceID 唯一ID
     * @param token token
     */
    void sdk_login(String account, String password, String deviceID, boolean token);
    /**
     * 游客快速登录
     */
    void sdk_quick_login();

    /**
     * 三方登录
     * @param utype 用户类型
     * @param account 用户名
     * @param nickName 昵称
     * @param uuid uuid
     * @param pic 头像信息 Json
     */
    void sdk_3rd_login(int utype, String account, String nickName, String uuid, String pic);
    /**
     * 三方绑定账号
     * @param paccount 平台账号
     * @param uuid uuid
     * @param utype 用户类型
     */
    void sdk_bind_user(String paccount, String uuid, String utype,String cpassword);

    /**
     * 注册
     * @param username 用户名
     * @param password 密码
     */
    void sdk_register(String username, String password);

    /**
     * 找回账号
     * @param email 邮箱
     */
    void sdk_user_find_acount(String email);

    /**
     * 找回密码
     * @param utype 用户类型
     * @param newPwd 新密码
     * @param rePwd 重复密码
     * @param uid 用户ID
     * @param email 邮箱
     * @param code 验证码
     */
    void sdk_user_forget_pwd(int utype, String newPwd, String rePwd, String uid, String email, String code);

    /**
     * 绑定邮箱
     * @param utype 用户类型
     * @param userId 用户ID
     * @param code 验证码
     * @param sendTime 发送时间
     * @param paysign 签名
     */
    void sdk_user_bind_mail(int utype,String userId ,String code,String sendTime , String paysign);

    /**
     * 发送验证码
     * @param type 用户类型
     * @param userId 用户ID
     * @param email 邮箱
     * @param TX TX
     * @param caseID caseID
     */
    void sdk_send_mail_checkcode(int type, String userId, String email,String TX, int caseID);

    /**
     * 登出监听
     */
    void sdk_logout();

}
