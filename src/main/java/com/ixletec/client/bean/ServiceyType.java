/*
 * Plain holder of four public strings, id, title, money and desc, set in that order by the
 * constructor.
 */
package com.ixletec.client.bean;

import java.io.Serializable;

public class ServiceyType implements Serializable {
    public String id;
    public String title;
    public String money;
    public String desc;

    public ServiceyType(String id, String title, String money, String desc){
        this.id = id;
        this.title = title;
        this.money = money;
        this.desc = desc;
    }
}
