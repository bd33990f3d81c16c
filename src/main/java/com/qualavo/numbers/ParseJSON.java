package com.qualavo.numbers;

import android.util.Log;

import com.qualavo.numbers.models.AllData;
import com.qualavo.numbers.models.CommentsData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class ParseJSON {
    private String json;
    //An array of all fetched data ( to pass to the adapter )
    List<AllData> allDataList = new ArrayList<>();
    //To store the page count
    private int page = 0;
    //This will be true if the pages are supplied by wordpress, else false
    private boolean pageSet = false;
    private JSONArray users = null;
    /**
     * Holds a post count after jetpackHome or parseComments. After jsonAPIHome it holds
     * count_total or count, or the page count when "pages" is present.
     */
    private double totalpagecount = 0;

    /**
     * Parsing happens only in the methods below. Both home parsers append to the same allDataList,
     * so calling them twice on one instance repeats entries.
     */
    ParseJSON(String json) {
        this.json = json;
    }

    /**
     * Requires "found" and "posts". If either is missing, the JSONException is printed and the
     * posts parsed so far are returned, possibly none. Every field inside a post is optional.
     */
    List<AllData> jetpackHome() {
        try {

            //Getting the whole json object from the json string
            JSONObject jo = new JSONObject(json);
            //Saving the total post count
            totalpagecount = jo.getInt("found");
            //Now getting the posts array from search
            JSONArray result = jo.getJSONArray("posts");
            //Now looping through all the elements of the json array
            for (int i = 0; i < result.length(); i++) {
                //Creating a new object for all data
                AllData allData = new AllData();
                //Getting json object at particular index
                JSONObject jsonObject = result.getJSONObject(i);

                if (jsonObject.has("ID")) {
                    allData.setId(jsonObject.getString("ID"));
                }

                //Getting the title for particular json object at given position
                if (jsonObject.has("title")) {
                    allData.setTitle(Jsoup.parse(jsonObject.getString("title")).text());
                }
                if (jsonObject.has("featured_image")) {
                    String img = jsonObject.getString("featured_image");
                    // An empty featured_image is replaced by a fallback URL. "?w=550" is appended
                    // to every image, so "a.jpg" becomes "a.jpg?w=550".
                    if (img.equals(""))
                        img = "http://i.picresize.com/images/2017/01/02/lga09.png";
                    img += "?w=550";
                    allData.setImg(img);
                }
                if (jsonObject.has("date")) {
                    //Getting the date
                    String date = jsonObject.getString("date");
                    //Adding the date to our object
                    allData.setDatetime(date);
                }
                // Here categories is an object keyed by category name, and only the first key is
                // used. An empty object stores the text "NULL". A null or absent value stores
                // "Undefined".
                if (jsonObject.has("categories") && !jsonObject.isNull("categories")) {
                    //Getting categories object
                    JSONObject cats = jsonObject.getJSONObject("categories");
                    //Getting keys
                    Iterator<String> keys = cats.keys();
                    String category_name;
                    //If the keys are empty set category to NULL
                    //else get the first key
                    if (cats.toString().equals("{}"))
                        category_name = "NULL";
                    else
                        category_name = keys.next();
                    //If the category is not null add category to our object
                    if (category_name != null) {
                        //Adding category to object

                        allData.setCategory_name(Jsoup.parse(category_name).text());
                    }
                } else {
                    //Storing category
                    allData.setCategory_name("Undefined");
                }
                if (jsonObject.has("author")) {
                    //Getting author object
                    JSONObject postauthor = jsonObject.getJSONObject("author");
                    //Getting author's name
                    String author = postauthor.getString("name");
                    //Adding name to our object
                    allData.setAuthor(author);
                }

                //Adding the data to our array
                allDataList.add(allData);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return allDataList;
    }

    double getTotalpagecount() {
        //The site gave the page count itself
        if (pageSet)
            return totalpagecount;
        //We are showing 12 results per page
        //Dividing the returned result by 12

        double pages = Math.floor(totalpagecount / 12);
        if (totalpagecount % 12 != 0) {
            //Adding one more page for the remainder
            pages++;
        }
        Log.e("Total", "" + totalpagecount + "&" + pages);
        return pages;
    }

    /**
     * Requires "comments", "found" and an "author" object on each comment. If a comment has no
     * author, the comments before it are returned.
     */
    List<CommentsData> parseComments() {
        List<CommentsData> tempcomments = new ArrayList<>();
        try {

            JSONObject jo = new JSONObject(json);

            JSONArray result = jo.getJSONArray("comments");

            totalpagecount = jo.getInt("found");
            for (int i = 0; i < result.length(); i++) {

                CommentsData commentsData = new CommentsData();

                JSONObject jsonObject = result.getJSONObject(i);

                JSONObject author = jsonObject.getJSONObject("author");

                if (author.has("name")) {
                    //Getting the author name for particular json object at given position
                    commentsData.setName(author.getString("name"));
                }
                if (author.has("avatar_URL")) {

                    commentsData.setAvatarUrl(author.getString("avatar_URL"));
                }
                if (author.has("profile_URL")) {

                    commentsData.setAuthorProfile(author.getString("profile_URL"));
                }

                if (jsonObject.has("date")) {

                    commentsData.setDatetime(jsonObject.getString("date"));
                }
                if (jsonObject.has("content")) {
                    //Getting the content without its last two characters
                    commentsData.setContent(Jsoup.parse(jsonObject.getString("content").substring(0, jsonObject.getString("content").length() - 2)).text());
                }


                // optJSONObject returns null when parent is absent, null or not an object, and
                // parent 0 is stored in that case.
                JSONObject parent = jsonObject.optJSONObject("parent");

                if (parent != null)
                    commentsData.setParent(parent.getInt("ID"));
                else commentsData.setParent(0);

                if (jsonObject.has("URL")) {

                    commentsData.setUrl(jsonObject.getString("URL"));
                }


                tempcomments.add(commentsData);


            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tempcomments;
    }

    /**
     * The total comes from count_total, or from count when that is missing or null. If "pages" is
     * present it overrides both and sets pageSet. For example, count_total 40 with pages "4" gives
     * 4.
     */
    List<AllData> jsonAPIHome() {


        try {
            //Getting the whole json object from the json string
            JSONObject jo = new JSONObject(json);

            if (jo.has("count_total") && !jo.isNull("count_total"))

                totalpagecount = jo.getInt("count_total");
            else
                totalpagecount = jo.getInt("count");

            if (jo.has("pages") && !jo.isNull("pages")) {
                // getString turns a number into text, so both 4 and "4" are accepted.
                totalpagecount = Integer.parseInt(jo.getString("pages"));
                pageSet = true;
            }

            //Now getting the posts array from results
            JSONArray result = jo.getJSONArray("posts");
            //Now looping through all the elements of the json array
            for (int i = 0; i < result.length(); i++) {
                //Creating a new object for all data
                AllData allData = new AllData();
                //Getting json object at particular index
                JSONObject jsonObject = result.getJSONObject(i);

                if (jsonObject.has("id")) {
                    //Getting id for particular json object at given position
                    allData.setId(jsonObject.getString("id"));
                }
                if (jsonObject.has("title")) {
                    //Getting the title for particular json object at given position
                    allData.setTitle(Jsoup.parse(jsonObject.getString("title")).text());
                    Log.e("TAG", "jsonAPIHome: " + jsonObject.getString("title"));
                }
                if (jsonObject.has("attachments") && jsonObject.getJSONArray("attachments").length() > 0) {
                    JSONArray attachments = jsonObject.getJSONArray("attachments");
                    // Only the first attachment's url becomes the image.
                    JSONObject attachment = attachments.getJSONObject(0);

                    String img = attachment.getString("url");
                    Log.e("ImageURL", "URL: " + img);
                    allData.setImg(img);
                }
                if (jsonObject.has("date")) {
                    //Getting the date
                    String date = jsonObject.getString("date");
                    //Adding the date to our object
                    allData.setDatetime(date);
                }

                // Here categories is an array, and the first entry's title is used. An empty array
                // stores "Undefined". Posts without the key keep no category, unlike jetpackHome.
                if (jsonObject.has("categories")) {

                    //Creating a variable to store our category
                    String category_name;
                    allData.setCategory_name("Hello World");
                    JSONArray cats = jsonObject.getJSONArray("categories");

                    if (cats.length() > 0) {
                        JSONObject firstCat = cats.getJSONObject(0);
                        //If the categories are empty set category to NULL
                        //else get the title of the first one
                        if (cats.toString().equals("{}"))
                            category_name = "NULL";
                        else
                            category_name = firstCat.getString("title");
                    } else
                        category_name = "Undefined";
                    //If the category is not null add category to our object
                    if (category_name != null) {
                        //Adding category to object
                        allData.setCategory_name(Jsoup.parse(category_name).text());
                    }
                }
                if (jsonObject.has("author")) {
                    //Getting author object
                    JSONObject postauthor = jsonObject.getJSONObject("author");
                    //Getting author's name
                    String author = postauthor.getString("name");
                    //Adding name to our object
                    allData.setAuthor(author);
                }

                //Adding the data to our array
                allDataList.add(allData);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return allDataList;
    }
}
