/*
 * Turns JSON response text into model objects: topic number lists, a count, course item lists and
 * single course details, plus a status field. Each method catches its own parse errors, so callers
 * get null, default or partly filled results instead of exceptions. getTPOItemData also stores its
 * list in the shared StaticData.allinfo.
 */
package com.renrazo.net;

import android.util.Log;

import com.renrazo.model.ContentInfo;
import com.renrazo.model.TopicNumber;
import com.renrazo.model.TpoItemData;
import com.renrazo.model.TpoItemInfo;
import com.renrazo.model.TpoNumber;
import com.renrazo.utils.StaticData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestJsonParser {

    /**
     * Expects an object whose data array holds objects with topic_number. Any missing key or bad
     * element makes the whole result null, while an empty array gives an empty list.
     */
    public static List<TopicNumber> getTpoData(String notice) {
        List<TopicNumber> list = new ArrayList<TopicNumber>();
        TopicNumber tpo;

        try {
            JSONObject jsonObject = new JSONObject(notice);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                tpo = new TopicNumber();
                JSONObject jObj = (JSONObject) jsonArray.get(i);
                String topic_number = jObj.getString("topic_number");
                tpo.setTopic_number(topic_number);
                list.add(tpo);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * optString gives "" for a missing count and text for a number, so {"count":12} gives "12".
     * Invalid JSON leaves the TpoNumber default of "".
     */
    public static TpoNumber getTpoNum(String source) {
        TpoNumber num = new TpoNumber();
        try {
            JSONObject obj = new JSONObject(source);
            num.setTpoNum(obj.optString("count"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return num;
    }
    /**
     * count is required: if it is absent, the exception skips the whole parse.
     */
    public static TpoItemData getTPOItemData(String string) {
        TpoItemData tpoItemData = new TpoItemData();
        try {
            List<TpoItemInfo> list = new ArrayList<TpoItemInfo>();
            JSONObject jsonObt = new JSONObject(string);
            String count = jsonObt.getString("count");
            if (count != null && count.length() != 0)
                tpoItemData.setCount(count);
            JSONArray jsonArray = jsonObt.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                TpoItemInfo tpoItemInfo = new TpoItemInfo();
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                String className = jsonObject.getString("class_name");
                tpoItemInfo.setClassName(className);
                String duration = jsonObject.getString("duration");
                tpoItemInfo.setDuration(duration);
                // getInt also accepts a numeric string, so "7" becomes 7.
                int id = jsonObject.getInt("id");
                tpoItemInfo.setId(id);
                String picture = jsonObject.getString("picture");
                Log.d("mine3", "picture=" + picture);
                tpoItemInfo.setPicture(picture);
                String teacherName = jsonObject.getString("teacher_name");
                tpoItemInfo.setTeacherName(teacherName);
                String upLoad = jsonObject.getString("upload");
                tpoItemInfo.setUpload(upLoad);
                list.add(tpoItemInfo);
            }
            // The list is set only after every item has parsed, so one bad item drops all of them
            // instead of giving a partial list.
            tpoItemData.setList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a parse error, so StaticData.allinfo always matches whatever list
        // tpoItemData holds.
        StaticData.allinfo = tpoItemData.getList();
        return tpoItemData;
    }
    /**
     * The ce argument is replaced once the text parses as JSON. Invalid JSON returns ce as it was
     * passed, and a missing key returns the new object filled only up to that key.
     */
    public static ContentInfo getContent(String jsonContent, ContentInfo ce) {
        try {
            JSONObject j = new JSONObject(jsonContent);
            ce = new ContentInfo();
            ce.setAudioPath(j.getString("audio"));
            ce.setPpt(j.getString("ppt_id"));
            ce.setVideo(j.getString("video_id"));
            ce.setTitle(j.getString("class_name"));
            ce.setCategory(j.getString("category"));
            ce.setIntroduce(j.getString("introduce"));
            ce.setId(j.getInt("id"));
            ce.setTeachername(j.getString("teacher_name"));
            ce.setLabel(j.getString("label"));
            ce.setEssay(j.getString("essay"));
            ce.setUpload(j.getString("upload"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ce;
    }

    /**
     * Returns the status value as text, or "" when parsing fails or the key is absent.
     */
    public static String jsonString(String source) {
        String ret = "";
        try {
            JSONObject object = new JSONObject(source);
            ret = object.getString("status");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
