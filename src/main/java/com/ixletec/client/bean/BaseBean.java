/*
 * Empty class: it declares nothing beyond what Object provides.
 */
package com.ixletec.client.bean;

public class BaseBean {
}
