/*
 * A plain data holder with public fields and no logic; the fetch fills one per row, and the tests
 * read title and parent to tell which list is shown.
 */
package com.valmetro.diwalipuja.model;

/**
 * One row of a content list, as MainActivity.fetchItems reads it from the back end's JSON.
 */
public class ContentItem {
    public int id;
    public String title;
    public String content1;
    public String content2;
    public String content3;
    public String iconUrl;
    public String imageUrl;
    public int type;
    public int sortOrder;
    public int parent;
    public int groupId;
    public int linkCount;
    public String param1;
    public String param2;
    public String param3;
    public String param4;
}
