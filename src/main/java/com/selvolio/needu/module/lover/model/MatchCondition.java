/*
 * Holds the filters for finding a match as Strings: location, age range, category, hobbies, an
 * extra field and the recommendation method. Every getter passes its field through
 * StringHelper.nullToEmpty. toString serializes through fastjson, which reads those getters, so
 * the JSON shows the getter results rather than the raw fields.
 */
package com.selvolio.needu.module.lover.model;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.module.common.helper.StringHelper;

import java.io.Serializable;

public class MatchCondition implements Serializable
{
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 5589835915309742304L;
    /**
     * 用户所在城市
     */
    private String city;

    /**
     * 最小年龄
     */
    private String minAge;

    /**
     * 最大年龄
     */
    private String maxAge;

    /**
     * 所属类别
     */
    private String category;

    /**
     * 兴趣爱好
     */
    private String hobbies;

    /**
     * 扩展字段
     */
    private String extra;

    /**
     * 推荐方式
     */
    private String getType;

    //用户所在省份
    private String province;

    public String getCity()
    {
        return StringHelper.nullToEmpty(city);
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    /**
     * Ages are kept as Strings, so nothing here checks that they are numeric or that minAge does
     * not exceed maxAge.
     */
    public String getMinAge()
    {
        return StringHelper.nullToEmpty(minAge);
    }

    public void setMinAge(String minAge)
    {
        this.minAge = minAge;
    }

    public String getMaxAge()
    {
        return StringHelper.nullToEmpty(maxAge);
    }

    public void setMaxAge(String maxAge)
    {
        this.maxAge = maxAge;
    }

    public String getCategory()
    {
        return StringHelper.nullToEmpty(category);
    }

    public void setCategory(String category)
    {
        this.category = category;
    }

    public String getHobbies()
    {
        return StringHelper.nullToEmpty(hobbies);
    }

    public void setHobbies(String hobbies)
    {
        this.hobbies = hobbies;
    }

    public String getExtra()
    {
        return StringHelper.nullToEmpty(extra);
    }

    public void setExtra(String extra)
    {
        this.extra = extra;
    }

    /**
     * The field is named getType, so its getter is getGetType and fastjson emits it under the key
     * getType. Renaming either one changes that key.
     */
    public String getGetType()
    {
        return StringHelper.nullToEmpty(getType);
    }

    public void setGetType(String getType)
    {
        this.getType = getType;
    }

    public String getProvince()
    {
        return StringHelper.nullToEmpty(province);
    }

    public void setProvince(String province)
    {
        this.province = province;
    }

    @Override
    public String toString()
    {
        return JSONObject.toJSONString(this);
    }
}
