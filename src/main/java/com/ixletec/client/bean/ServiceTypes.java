/*
 * Holds one service option in public fields; the constructor takes isbasic first, then type before
 * id, unlike the field order.
 */
package com.ixletec.client.bean;

public class ServiceTypes {
    public String id;
    public String type;
    public String name;
    public String chargeType;
    public boolean isbasic;
    public String remark;

    public ServiceTypes(boolean isbasic, String type, String id, String name, String chargeType, String remark){
        this.id = id;
        this.type = type;
        this.name = name;
        this.chargeType = chargeType;
        this.isbasic = isbasic;
        this.remark = remark;
    }
}
