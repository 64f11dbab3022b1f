/*
 * Event sent after a phone number is bound successfully. Its public from field holds one of the
 * FROM_ string constants, naming the screen where the binding flow began, so receivers can react
 * to each origin.
 */
package com.selvolio.needu.module.common.model.event;

/**
 * 修改绑定手机号成功后更新视图
 */
public class BindPhoneEvent {

    public static final String FROM_MAIN = "main";// 从main界面进入到绑定手机成功
    public static final String FROM_PERSON_PAGE = "personPage";// 从个人资料绑定手机号成功
    public static final String FROM_GROUP_BBS = "groupBBS";// 从圈子动态页面绑定手机成功
    public static final String FROM_SUBJECT = "subject";// 从话题页面绑定手机成功
    public static final String FROM_BBS_DETAIL = "bbsDetail";// 从动态详情页面绑定手机成功
    public static final String FROM_EMOTION_DETAIL = "emotionDetail";// 从情感详情页面绑定手机成功

    public String from;

}
