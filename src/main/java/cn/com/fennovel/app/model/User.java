/*
 * Holds a user account record: identity and contact fields, ids that point to the user's info,
 * wallet, credit and bean records, award totals, device and push details and timestamps, all as
 * strings. Two nested values hang off it, a map of account data and a MoreInfo profile, each with
 * its own getter and setter. Getters hand back the stored references themselves, so a caller that
 * edits the map or the profile changes this user too. The class implements Serializable, and
 * serializing it walks the accounts map and the userinfo object as well as the strings.
 */
package cn.com.fennovel.app.model;

import java.io.Serializable;
import java.util.HashMap;

public class User implements Serializable{
    private String id;//String "用户ID"
    private String mobile;//String "手机号码"
    private String name;//String "用户名称"
    private String status;//String "用户状态"
    private String email;//String "用户邮箱"
    private String info_id;//String "用户信息ID"
    private String balance_id;//String "用户钱包ID"
    private String credit_id;//String "用户信用卡ID"
    private String bean_id;//String "用户榴莲豆ID"
    private String awrads;//String "用户获得奖励"
    private String total_awrads;//String "总的获得奖励"
    private String avatar;//String "用户头像"
    private String realname;//String "用户真实姓名"
    private String id_card;//String "身份证ID"
    private String openid;//String "openid"
    private String vehicle_id;//String "车辆ID"
    private String push_token;//String "消息接收ID"
    private String device_type;//String "设备类型 weixin b2c ios android unknow"
    private String created_at;//String "用户注册时间"
    private String updated_at;//String "用户信息最后一次更新时间"
    private String score;//String "明天将过期的榴莲豆的数量"

    /**
     * Values are typed Object, so readers must cast each entry; the field stays null until
     * setAccounts runs.
     */
    private HashMap<String, Object> accounts;    //    object {4} "账户信息"
    /**
     * Null until setUserinfo runs; getUserinfo returns this same instance, so edits through it
     * change this user.
     */
    private MoreInfo userinfo;    //    object {14} "用户的详细信息"

    /**
     * Setters store the argument unchanged and check no format, so a mobile or id_card string is
     * kept exactly as given.
     */
    public void setId(String id)
    {
        this.id=id;
    }
    public void setMobile(String mobile)
    {
        this.mobile=mobile;
    }
    public void setName(String name)
    {
        this.name=name;
    }
    public void setStatus(String status)
    {
        this.status=status;
    }
    public void setEmail(String email)
    {
        this.email=email;
    }
    public void setInfo_id(String info_id)
    {
        this.info_id=info_id;
    }
    public void setBalance_id(String balance_id)
    {
        this.balance_id=balance_id;
    }
    public void setCredit_id(String credit_id)
    {
        this.credit_id=credit_id;
    }
    public void setBean_id(String bean_id)
    {
        this.bean_id=bean_id;
    }
    public void setAwrads(String awrads)
    {
        this.awrads=awrads;
    }
    public void setTotal_awrads(String total_awrads)
    {
        this.total_awrads=total_awrads;
    }
    public void setAvatar(String avatar)
    {
        this.avatar=avatar;
    }
    public void setRealname(String realname)
    {
        this.realname=realname;
    }
    public void setId_card(String id_card)
    {
        this.id_card=id_card;
    }
    public void setOpenid(String openid)
    {
        this.openid=openid;
    }
    public void setVehicle_id(String vehicle_id)
    {
        this.vehicle_id=vehicle_id;
    }
    public void setPush_token(String push_token)
    {
        this.push_token=push_token;
    }
    public void setDevice_type(String device_type)
    {
        this.device_type=device_type;
    }
    public void setCreated_at(String created_at)
    {
        this.created_at=created_at;
    }
    public void setUpdated_at(String updated_at)
    {
        this.updated_at=updated_at;
    }
    public void setScore(String score)
    {
        this.score=score;
    }

    /**
     * Getters return null for any field whose setter was never called.
     */
    public String getId(){
        return id;
    }
    public String getMobile(){
        return mobile;
    }
    public String getName(){
        return name;
    }
    public String getStatus(){
        return status;
    }
    public String getEmail(){
        return email;
    }
    public String getInfo_id(){
        return info_id;
    }
    public String getBalance_id(){
        return balance_id;
    }
    public String getCredit_id(){
        return credit_id;
    }
    public String getBean_id(){
        return bean_id;
    }
    public String getAwrads(){
        return awrads;
    }
    public String getTotal_awrads(){
        return total_awrads;
    }
    public String getAvatar(){
        return avatar;
    }
    public String getRealname(){
        return realname;
    }
    public String getId_card(){
        return id_card;
    }
    public String getOpenid(){
        return openid;
    }
    public String getVehicle_id(){
        return vehicle_id;
    }
    public String getPush_token(){
        return push_token;
    }
    public String getDevice_type(){
        return device_type;
    }
    public String getCreated_at(){
        return created_at;
    }
    public String getUpdated_at(){
        return updated_at;
    }
    public String getScore(){
        return score;
    }

    /**
     * Returns the stored map itself, so changes the caller makes to it show up in this object.
     */
    public HashMap<String, Object> getAccounts() {
        return accounts;
    }

    /**
     * Keeps the caller's map itself, so later changes the caller makes to it also show up here.
     */
    public void setAccounts(HashMap<String, Object> accounts) {
        this.accounts = accounts;
    }

    public MoreInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(MoreInfo userinfo) {
        this.userinfo = userinfo;
    }
}
