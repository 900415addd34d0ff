/*
 * Holds one list entry of seven string fields and builds a list of them from a JSON response. The
 * static factory checks the response status, walks its data array and passes each element's keys
 * to the seven-argument constructor. The getters and setters then give plain field access with no
 * conversion.
 */
package com.welvenix.android.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class XinwangProInfo {
    private String idStr;
    private String name;
    private String howbenefits;
    /**
     * Filled from the JSON key Label, with a capital L, in the factory below.
     */
    private String Label;
    private String interestrate;
    private String howday;
    private String info;

    public XinwangProInfo(){}
    public XinwangProInfo(String idStr,String name,String howbenefits,String label,String interestrate,String howday,String info){
        this.idStr=idStr;
        this.name=name;
        this.howbenefits=howbenefits;
        this.Label=label;
        this.interestrate=interestrate;
        this.howday=howday;
        this.info=info;
    }

    public String getIdStr() {
        return idStr;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHowbenefits() {
        return howbenefits;
    }

    public void setHowbenefits(String howbenefits) {
        this.howbenefits = howbenefits;
    }

    public String getLabel() {
        return Label;
    }

    public void setLabel(String label) {
        Label = label;
    }

    public String getInterestrate() {
        return interestrate;
    }

    public void setInterestrate(String interestrate) {
        this.interestrate = interestrate;
    }

    public String getHowday() {
        return howday;
    }

    public void setHowday(String howday) {
        this.howday = howday;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Returns an empty list unless status is the string "1". optString gives an empty string for a
     * missing status, so that case also yields an empty list.
     */
    public static ArrayList<XinwangProInfo> getXinwangProList(JSONObject jso){
        ArrayList<XinwangProInfo> list=new ArrayList<XinwangProInfo>();
        if (jso.optString("status").equals("1")){
            JSONArray jsa=jso.optJSONArray("data");
            for (int i = 0; i < jsa.length(); i++) {
                // Reads the key id into idStr. optString gives an empty string for any absent key,
                // so missing fields become empty strings rather than null, and entries keep array
                // order.
                list.add(new XinwangProInfo(jsa.optJSONObject(i).optString("id"),
                        jsa.optJSONObject(i).optString("name"),
                        jsa.optJSONObject(i).optString("howbenefits"),
                        jsa.optJSONObject(i).optString("Label"),
                        jsa.optJSONObject(i).optString("interestrate"),
                        jsa.optJSONObject(i).optString("howday"),
                        jsa.optJSONObject(i).optString("info")));
            }
        }
        return list;
    }

}
