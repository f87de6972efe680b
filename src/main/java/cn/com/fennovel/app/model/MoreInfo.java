/*
 * Holds a user's extended profile as plain strings: family, driving licence, credit card,
 * employment and education details, marital status and record timestamps. Each field has a setter
 * that stores the given value and a getter that returns it, with no validation or conversion, so
 * any value, null included, passes straight through. User keeps one of these in its userinfo
 * field. Every field is a String, even the child count and the timestamps, so callers must parse
 * any value they need as a number or date.
 */
package cn.com.fennovel.app.model;

public class MoreInfo {
    private String id;    //String "用户详情的ID"
    private String children;    //String "孩子数"
    private String driving_license;    //String "驾照信息"
    /**
     * Pairs with driving_license above; the class keeps both as independent strings and nothing
     * links or checks them against each other.
     */
    private String driving_license_data;    //String "具体信息"
    private String credit;    //String "信用卡"
    /**
     * Pairs with credit the same way, as a second free string with no check against the first.
     */
    private String credit_data;    //String "信用卡数据"
    private String company_type;    //String "公司类型"
    private String company_name;    //String "公司名称"
    private String job_title;    //String "职位"
    private String degree;    //String "学位"
    private String school;    //String "毕业学校"
    private String major_in;    //String "专业"
    private String created_at;    //String "创建时间"
    private String updated_at;    //String "更新时间"
    /**
     * Marital status, the only field without a label, held as a free string; nothing here limits
     * which values it may take.
     */
    private String marriage_status;

    /**
     * Setters store the argument as is and never trim, check or reject it, so passing null clears
     * the field.
     */
    public void setId(String id)
    {
        this.id=id;
    }
    public void setMarriage_status(String marriage_status){this.marriage_status=marriage_status;}
    public void setChildren(String children)
    {
        this.children=children;
    }
    public void setDriving_license(String driving_license)
    {
        this.driving_license=driving_license;
    }
    public void setDriving_license_data(String driving_license_data)
    {
        this.driving_license_data=driving_license_data;
    }
    public void setCredit(String credit)
    {
        this.credit=credit;
    }
    public void setCredit_data(String credit_data)
    {
        this.credit_data=credit_data;
    }
    public void setCompany_type(String company_type)
    {
        this.company_type=company_type;
    }
    public void setCompany_name(String company_name)
    {
        this.company_name=company_name;
    }
    public void setJob_title(String job_title)
    {
        this.job_title=job_title;
    }
    public void setDegree(String degree)
    {
        this.degree=degree;
    }
    public void setSchool(String school)
    {
        this.school=school;
    }
    public void setMajor_in(String major_in)
    {
        this.major_in=major_in;
    }
    public void setCreated_at(String created_at)
    {
        this.created_at=created_at;
    }
    public void setUpdated_at(String updated_at)
    {
        this.updated_at=updated_at;
    }

    /**
     * No field has an initial value, so each getter returns null until its setter has been called.
     */
    public String getId(){
        return id;
    }
    public String getMarriage_status(){return marriage_status;}
    public String getChildren(){
        return children;
    }
    public String getDriving_license(){
        return driving_license;
    }
    public String getDriving_license_data(){
        return driving_license_data;
    }
    public String getCredit(){
        return credit;
    }
    public String getCredit_data(){
        return credit_data;
    }
    public String getCompany_type(){
        return company_type;
    }
    public String getCompany_name(){
        return company_name;
    }
    public String getJob_title(){
        return job_title;
    }
    public String getDegree(){
        return degree;
    }
    public String getSchool(){
        return school;
    }
    public String getMajor_in(){
        return major_in;
    }
    public String getCreated_at(){
        return created_at;
    }
    public String getUpdated_at(){
        return updated_at;
    }
}
