/*
 * Serializable pair of a content type string and an address, both public and set by the
 * constructor.
 */
package com.teltenix.model;

import com.renvivel.netlib.json.JsonInterface;

import java.io.Serializable;

public class WebviewResourceBean implements JsonInterface, Serializable {

    public String ctype;
    public String addr;

    public WebviewResourceBean(String ctype, String addr) {
        this.ctype = ctype;
        this.addr = addr;
    }
}
