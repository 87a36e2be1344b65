/*
 * Holds shared constants: endpoint URLs and query fragments on one host, tab labels, a five-day
 * interval and an image download directory.
 */
package com.renrazo.constant;

public class Final {
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;
    public static final int FOUR = 4;

    /**
     * Five days in seconds: 3600 per hour times 24 times 5 gives 432000.
     */
    public static final  long interval_day = 3600*24*5;

    public static final String TPO_NUMBER="http://appbg.example/courses/case_number.json?topic=TPO1&label=%E5%90%AC%E5%8A%9B";
    public static final String[] textArray={"全部","阅读","听力","口语","写作"};
    public static final String CONTENT_HTTP="http://appbg.example/courses/show.json?id=";

    /**
     * Ends with topic=, so a topic value goes straight after it. LABEL and CASE start with &, so
     * they can follow that value as further query parameters.
     */
    public static final String  ALL ="http://appbg.example/api/v1/courses/select_result?topic=";


    public static final String LABEL ="&label=";
    public static final  String CASE ="&case=";
    public static final String ALL_MORE = "http://appbg.example/courses/all_push.json?push=";

    public static final String ALL_FLUSH = "http://appbg.example/courses/all_load.json";

    /**
     * SEARCH_LAST starts with &, so it goes after the search term that is appended to this prefix.
     */
    public static final String   SEARCH_HTTP = "http://appbg.example/courses/android_result.json?search=";
    public static final String  SEARCH_LAST ="&page=";
    public static final String  TPO_NUM = "http://appbg.example/api/v1/courses/case_number?";
    public static final String  TOPIC_NUMBER = "http://appbg.example/courses/topic_number.json";

    public static final String VERSION = "http://appbg.example/version_manages/version_update.json?number=android001";

    public static final String MAIN = "http://appbg.example";

    public static final String MORE="http://appbg.example/more_apps/category.json?label=android";
    public static final String TPO_PHONE_NUM = "http://appbg.example/api/v1/analyses/create";
    /**
     * A fixed absolute path, separate from the directory that FileManager builds from CommonUtil's
     * root.
     */
    public static final String download_dir = "/mnt/sdcard/TPO/image/";
}
