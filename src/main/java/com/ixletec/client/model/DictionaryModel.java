/*
 * Fetches the dictionary lists for city, terminal, park and license by sending a GET request with
 * a different category value. No loading dialog is opened here, but each reply still closes any
 * dialog already open on this model. The passId tells the shared handler which category came back.
 */
package com.ixletec.client.model;

import android.content.Context;

import com.ixletec.client.ModelHandler;

public class DictionaryModel extends BaseModel {

    private Context context;
    /**
     * Returned as passId so a single handler can switch on which dictionary list arrived; the
     * values must stay distinct.
     */
    public static final int GET_CITY = 1;
    public static final int GET_TERMINAL = 2;
    public static final int GET_PARK = 3;
    public static final int LICENSE = 4;
    private final String city = "city";
    private final String terminal = "terminal";
    private final String park = "park";
    private final String license = "license";


    public DictionaryModel(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * For example, the request URL is "dictionary?category=city" appended to the base URL, and the
     * reply arrives with passId 1.
     */
    public void initMessageDictionaryForCity(String token, ModelHandler handler){
        loadGetURL(GET_CITY,"dictionary?category="+city, token, handler);
    }

    public void initMessageDictionaryForTerminal(String token, ModelHandler handler){
        loadGetURL(GET_TERMINAL,"dictionary?category="+terminal, token, handler);
    }

    public void initMessageDictionaryForPark(String token, ModelHandler handler){
        loadGetURL(GET_PARK,"dictionary?category="+park, token, handler);
    }

    public void initMessageDictionaryForLicense(String token, ModelHandler handler) {
        loadGetURL(LICENSE,"dictionary?category="+license ,token,handler);
    }
}
