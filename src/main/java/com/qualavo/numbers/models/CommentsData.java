/*
 * Holds one comment as filled by the parser. PDActivity reads name and content to build each
 * "name: content" line. parent is 0 for a top-level comment and the replied-to comment's ID for a
 * reply, for example 5, as ParseJSONTest expects.
 */
package com.qualavo.numbers.models;

/**
 * One comment of a post, as ParseJSON.parseComments reads it.
 */
public class CommentsData {
    private String name, avatarUrl, authorProfile, datetime, content, url;
    private int parent;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setAuthorProfile(String authorProfile) {
        this.authorProfile = authorProfile;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
