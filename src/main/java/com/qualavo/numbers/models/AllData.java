/*
 * A plain holder whose fields all start null; the parser fills them through setters and
 * HomeActivity reads them through getters. id stays a string, and HomeActivity parses it to an int
 * for PDActivity. A missing category arrives as a placeholder such as "NULL" or "Undefined", as
 * ParseJSONTest shows.
 */
package com.qualavo.numbers.models;

/**
 * One post of the site, as ParseJSON reads it from either API.
 */
public class AllData {
    private String id, title, img, datetime, category_name, author;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
